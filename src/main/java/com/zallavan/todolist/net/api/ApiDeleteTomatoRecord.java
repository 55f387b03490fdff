/*
 * Deletes a tomato record named by both an int recordId and a String tomatoId, which are posted as
 * form fields with userId and token. The parser returns null after ApiParser has handled the
 * response.
 */
package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiDeleteTomatoRecord extends AbsApi{
	private int recordId;
	private String tomatoId;
	
	public ApiDeleteTomatoRecord(int recordId,String tomatoId){
		this.recordId = recordId;
		this.tomatoId = tomatoId;
	}
	
	@Override
	public RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.add("userId", ""+SharedPre.instance().getInt("userId"));
		params.add("token", ""+SharedPre.instance().getString("token"));
		// recordId becomes text by concatenation while tomatoId is added as given, so both
		// identifiers reach the server in the same request.
		params.add("recordId", ""+recordId);
		params.add("tomatoId", tomatoId);
		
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
		return "todoList/deleteTomatoRecord";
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

			// Callers receive null in every case, whatever the response contains.
			return null;
		}

	}
}
