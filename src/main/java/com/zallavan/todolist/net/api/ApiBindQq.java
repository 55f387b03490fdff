/*
 * Links a QQ account to the stored user by POSTing its openid with userId and token as form
 * fields. The parser passes the response to ApiParser and returns an empty string whatever the
 * response holds.
 */
package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiBindQq extends AbsApi{
	String openid;
	public ApiBindQq(String openid){
		this.openid = openid;
	}
	@Override
	public RequestParams getParams() {
		RequestParams params = new RequestParams();

		params.add("userId", ""+SharedPre.instance().getInt("userId"));
		params.add("token", ""+SharedPre.instance().getString("token"));
		// openid is sent exactly as given to the constructor, and the request carries no other
		// account detail.
		params.add("openid", openid);
		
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
		return "todoList/bindQq";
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
			// Any exception raised in the check is printed and still leads to this empty result.
			return "";
		}

	}
}
