package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.Note;
import com.zallavan.todolist.model.NoteLove;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiGetOtherNoteList extends AbsApi {
	/**
	 * Stores the id sent as currentNoteId; nothing changes it afterwards, so every request built
	 * from this instance carries the same value.
	 */
	public ApiGetOtherNoteList(int currentNoteId) {

		this.currentNoteId = currentNoteId;
	}

	@Override
	public String getKeyUrl() {
		return "todoList/getOtherNoteList";
	}

	@Override
	public ApiParser getParser() {
		return new thisParser();
	}

	@Override
	public HttpType getHttpType() {
		return HttpType.POST;
	}
	/**
	 * Read only by getParams, where a value of 42 is sent as the string "42".
	 */
	int currentNoteId;
	@Override
	public RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.add("userId", "" + SharedPre.instance().getInt("userId"));
		params.add("token", "" + SharedPre.instance().getString("token"));
		params.add("currentNoteId", currentNoteId+"");
		return params;
	}

	@Override
	public JSONObject getParamsJson() {
		return null;
	}

	@Override
	public boolean isJsonPost() {
		return false;
	}

	public class thisParser extends com.zallavan.todolist.net.ApiParser {
		@Override
		public Object parse(String json) {
			super.parse(json);
			// Starts as null, so a reply without DATA, or one whose DATA fails to parse as an
			// object, returns null to the caller.
			Note list = null;
			try {
				if (jo.has(DATA)) {
					String data = getString(DATA);
					if (data == null || data.equals("null")) {
						return null;
					}
					// The local jo shadows the inherited field and is the DATA object itself,
					// passed whole to parseModelNote.
					JSONObject jo = new JSONObject(data);
					list = parseModelNote(jo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		/**
		 * Fills the note's scalar fields first, then its love list; an exception anywhere skips
		 * the remaining steps but still returns the note.
		 */
		private Note parseModelNote(JSONObject jo) {
			Note item = new Note();
			try {
                item.setNoteId(getIntByJSONObject(jo,"noteId"));
				item.setUserId(getIntByJSONObject(jo, "userId"));
                item.setTime(getLongByJSONObject(jo,"time"));
                item.setNoteContent(getStringByJSONObject(jo, "noteContent"));
                item.setLoveNum(getIntByJSONObject(jo, "loveNum"));
                item.setDelete(getBooleanByJSONObject(jo, "delete"));
                item.setShare(getBooleanByJSONObject(jo, "share"));
				item.setShareDoor(getBooleanByJSONObject(jo, "shareDoor"));
				String data = getStringByJSONObject(jo, "noteLoveList");
				List<NoteLove> loveList = new ArrayList<NoteLove>();
				// A missing or non-array "noteLoveList" throws here, so setNoteLoveList never runs
				// for this note.
				JSONArray jsonArray = new JSONArray(data);
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					NoteLove love = parseModel((JSONObject) jsonArray.get(i));
					loveList.add(love);
				}
				item.setNoteLoveList(loveList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return item;
		}

		/**
		 * Builds one NoteLove; a failing read leaves that entry's later fields unset but still
		 * returns it.
		 */
		private NoteLove parseModel(JSONObject jo) {
			NoteLove item = new NoteLove();
			try {
                item.setId(getIntByJSONObject(jo, "id"));
                item.setLoveUserId(getIntByJSONObject(jo, "loveUserId"));
                item.setLoveUserName(getStringByJSONObject(jo, "loveUserName"));
                item.setLoveUserHead(getStringByJSONObject(jo, "loveUserHead"));
                item.setTime(getLongByJSONObject(jo, "time"));
                item.setNoteId(getIntByJSONObject(jo, "noteId"));
                item.setAuthorUserId(getIntByJSONObject(jo, "authorUserId"));
                item.setAuthorUserName(getStringByJSONObject(jo, "authorUserName"));
				item.setAuthorUserHead(getStringByJSONObject(jo, "authorUserHead"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return item;
		}
	}
}
