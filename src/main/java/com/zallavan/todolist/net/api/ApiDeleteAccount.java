/*
 * Requests deletion of the stored user's account, proving identity with a code, a current
 * password, or both. getParams always sends userId and token and adds each proof only when its
 * string is non-empty. The parser returns null.
 */
package com.zallavan.todolist.net.api;

import android.text.TextUtils;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiDeleteAccount extends AbsApi{
	private String code;
	private String nowPassword;
	
	public ApiDeleteAccount(String code,String nowPassword){
		this.code = code;
		this.nowPassword = nowPassword;
	}
	
	@Override
	public RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.add("userId", ""+SharedPre.instance().getInt("userId"));
		params.add("token", ""+SharedPre.instance().getString("token"));
		// TextUtils.isEmpty is true for null or length 0, so a null code skips both the phone
		// number and code fields.
		if(!TextUtils.isEmpty(code)){
			// The phone number comes from the long stored in SharedPre, not from the caller.
			params.add("phoneNumber",""+SharedPre.instance().getLong("phoneNumber"));
			params.add("code", code);
		}
		if(!TextUtils.isEmpty(nowPassword)){
			// For example, code "" with nowPassword "abc" sends only userId, token and
			// nowPassword.
			params.add("nowPassword", nowPassword);
		}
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
		return "todoList/deleteAccount";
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

			return null;
		}

	}
}
