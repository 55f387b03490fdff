/*
 * Redeems a coupon code for the stored user by POSTing it with userId and token as form fields.
 * The parser forwards the response to ApiParser and returns an empty string, so nothing from the
 * response reaches the caller through the parse result.
 */
package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiExchangeCoupons extends AbsApi{
	String couponsCode;
	public ApiExchangeCoupons(String couponsCode){
		this.couponsCode = couponsCode;
	}
	@Override
	public RequestParams getParams() {
		RequestParams params = new RequestParams();

		params.add("userId", ""+SharedPre.instance().getInt("userId"));
		params.add("token", ""+SharedPre.instance().getString("token"));
		// The code is sent as given, with no trimming or empty check.
		params.add("couponsCode", couponsCode);
		
		return params;
	}

	@Override
	public ApiParser getParser() {
		return new thisParser();
	}

	@Override
	public HttpType getHttpType() {
		return HttpType.POST;
	}

	@Override
	public String getKeyUrl() {
		return "todoList/exchangeCoupons";
	}

	@Override
	public JSONObject getParamsJson() {
		return null;
	}

	@Override
	public boolean isJsonPost() {
		return false;
	}

	
	public class thisParser extends ApiParser {

		@Override
		public Object parse(String json) {
			super.parse(json);

			try {
				jo.has(DATA);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached both after a normal parse and after a printed exception.
			return "";
		}

	}
}
