/*
 * Deletes a note by its int id, which is sent as text with the stored userId and token in a form
 * POST. The parser returns an empty string once ApiParser has seen the response.
 */
package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiDeleteNote extends AbsApi{
	private int noteId;
	
	public ApiDeleteNote(int noteId){
		this.noteId = noteId;
	}
	
	@Override
	public RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.add("userId", ""+SharedPre.instance().getInt("userId"));
		params.add("token", ""+SharedPre.instance().getString("token"));
		// An id of 7 is sent as "7"; nothing here rejects 0 or negative values.
		params.add("noteId", ""+noteId);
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
		return "todoList/deleteNote";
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
			// The result never depends on the response body.
			return "";
		}

	}
}
