/*
 * Sets an account name and a password for the stored user through a form POST. When the response
 * data carries a setAccount value, the parser writes it back into SharedPre under "userAccount",
 * so later reads of that key see the server's value. The parse result itself is always an empty
 * string.
 */
package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiConfigAccount extends AbsApi{
	String setAccount;
	String setPassword;
	public ApiConfigAccount(String setAccount,String setPassword){
		this.setAccount = setAccount;
		this.setPassword = setPassword;
	}
	@Override
	public RequestParams getParams() {
		RequestParams params = new RequestParams();

		params.add("userId", ""+SharedPre.instance().getInt("userId"));
		params.add("token", ""+SharedPre.instance().getString("token"));
		params.add("setAccount", setAccount);
		params.add("setPassword", setPassword);
		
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
		return "todoList/configAccount";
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
				if (jo.has(DATA)) {
					String data = getString(DATA);

					if (data != null && !data.equals("null")) {
						// The data entry comes back as a string, so it is parsed into its own
						// object before setAccount is read.
						JSONObject jo = new JSONObject(data);
						String account = getStringByJSONObject(jo, "setAccount");
						// Skipped when data is missing or equals "null", which leaves the stored
						// account unchanged.
						SharedPre.instance().setString("userAccount", account);
					} else {

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

	}
}
