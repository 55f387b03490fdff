/*
 * Builds the exchangeLottery POST request from the stored userId and token plus a contact address
 * given at construction, then parses the reply. The parser returns null on every path, so a caller
 * gets no data back. A data payload is only parsed as a JSON object, and a parse failure is
 * printed and swallowed.
 */
package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiExchangeLottery extends AbsApi {
	
	public ApiExchangeLottery(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    /**
     * Read by getParams. Field initializers run before the constructor body, so the constructor's
     * assignment wins and this holds whatever the caller passed, null included.
     */
    private String contactAddress = "";

    @Override
	public RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.add("userId", "" + SharedPre.instance().getInt("userId"));
        params.add("token", SharedPre.instance().getString("token"));
        params.add("contactAddress", contactAddress);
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
		return "todoList/exchangeLottery";
	}

	@Override
	public JSONObject getParamsJson() {
		return null;
	}

	@Override
	public boolean isJsonPost() {
		return false;
	}
	
	public class thisParser extends ApiParser{

		@Override
		public Object parse(String response) {
			super.parse(response);
			try {
				if(jo.has(DATA)){
					String dataString = getString(DATA);
					if(dataString == null || dataString.equals("null")){
						return null;
					}
					new JSONObject(dataString);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
	}

}
