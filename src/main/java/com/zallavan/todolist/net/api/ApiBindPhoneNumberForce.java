/*
 * Sends the same form fields as the ordinary bind call (userId, token, phoneNumber and code) but
 * POSTs them to the bindPhoneNumberForce path. Its parser pulls the phoneNumber field out of the
 * response data and returns it as a long.
 */
package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiBindPhoneNumberForce extends AbsApi{
	private String code;
	private String phoneNumber;
	
	public ApiBindPhoneNumberForce(String phoneNumber,String code){
		this.phoneNumber = phoneNumber;
		this.code = code;
	}
	
	@Override
	public RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.add("userId", ""+SharedPre.instance().getInt("userId"));
		params.add("token", SharedPre.instance().getString("token"));
		// phoneNumber is already a String; the concatenation turns a null into the text "null"
		// instead of passing null.
		params.add("phoneNumber", ""+phoneNumber);
		params.add("code", code);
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
		return "todoList/bindPhoneNumberForce";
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
			// Returned unchanged as 0 if the data entry is absent, equals "null", or fails to
			// parse; for example, data {"phoneNumber":123} yields 123.
			long phoneNumber = 0;
			try {
				if (jo.has(DATA)) {
					String data = getString(DATA);

					if (data != null && !data.equals("null")) {
						JSONObject jo = new JSONObject(data);
						phoneNumber = getLongByJSONObject(jo, "phoneNumber");
						
					} else {

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return phoneNumber;
		}

	}
}
