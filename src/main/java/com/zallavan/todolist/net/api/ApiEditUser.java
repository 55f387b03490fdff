/*
 * Updates the stored user's profile (head image value, display name and sex) with one form POST.
 * All three fields are sent on every call, with no option to leave one out. The parser returns an
 * empty string.
 */
package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiEditUser extends AbsApi{
	private String userHead;
	private String userName;
	private int sex;
	
	public ApiEditUser(String userHead,String userName,int sex){
		this.userHead = userHead;
		this.userName = userName;
		this.sex = sex;
	}
	
	@Override
	public RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.add("userId", ""+SharedPre.instance().getInt("userId"));
		params.add("token", ""+SharedPre.instance().getString("token"));
		params.add("userHead", userHead);
		params.add("userName", userName);
		// sex is an int sent as decimal text, and the code places no limit on its range.
		params.add("sex", ""+sex);
		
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
		return "todoList/editUser";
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

			return "";
		}

	}
}
