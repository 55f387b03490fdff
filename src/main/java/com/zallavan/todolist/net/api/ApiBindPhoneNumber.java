/*
 * Binds a phone number to the stored user by POSTing the number and a code with userId and token
 * as form fields. The parser reads the phoneNumber field from the response data and returns it as
 * a long, falling back to 0.
 */
package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiBindPhoneNumber extends AbsApi{
	private String code;
	private String phoneNumber;
	
	public ApiBindPhoneNumber(String phoneNumber,String code){
		this.phoneNumber = phoneNumber;
		this.code = code;
	}
	
	@Override
	public RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.add("userId", ""+SharedPre.instance().getInt("userId"));
		// Unlike userId, the token is passed straight through without being concatenated onto "".
		params.add("token", SharedPre.instance().getString("token"));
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
		return "todoList/bindPhoneNumber";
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
			// Stays 0 when the data entry is missing, when it is the text "null", or when reading
			// throws, so callers receive 0 in each of those cases.
			long phoneNumber = 0;
			try {
				if (jo.has(DATA)) {
					String data = getString(DATA);

					if (data != null && !data.equals("null")) {
						// The data entry arrives as a string, so it gets its own JSON parse before
						// the phone number is read from it.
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
