/*
 * Asks the get7nyUpToken endpoint for an upload token using the stored userId and token, and turns
 * the reply's data object into a Ny7Token holding the token and urlPrefix strings. The parser's
 * result has three shapes: a Ny7Token on success, an empty String when data is null, and null when
 * data is absent or parsing throws. Callers must check the type before casting.
 */
package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.Ny7Token;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiGet7nyUpToken extends AbsApi {

	@Override
	public RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.add("userId", "" + SharedPre.instance().getInt("userId"));
        params.add("token", SharedPre.instance().getString("token"));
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
		return "todoList/get7nyUpToken";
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
			Ny7Token ny7Token = null;
			try {
				if(jo.has(DATA)){
					String dataString = getString(DATA);
					if(dataString == null || dataString.equals("null")){
						return "";
					}
					// This local shadows the inherited envelope jo, so from here on the lookups
					// read the data object rather than the whole response.
					JSONObject jo = new JSONObject(dataString);
					String token = getStringByJSONObject(jo, "token");
					String urlPrefix = getStringByJSONObject(jo, "urlPrefix");
					ny7Token = new Ny7Token(token, urlPrefix);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ny7Token;
		}
		
	}

}
