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

public class ApiGetMyLoveNoteList extends AbsApi {

	@Override
	public String getKeyUrl() {
		return "todoList/getLoveNoteList";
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
	public RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.add("userId", "" + SharedPre.instance().getInt("userId"));
		params.add("token", "" + SharedPre.instance().getString("token"));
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
			// super.parse has to come before the DATA check because the inherited jo and getString
			// are used straight after it.
			super.parse(json);
			List<Note> list = new ArrayList<Note>();
			try {
				if (jo.has(DATA)) {
					String data = getString(DATA);
					// A DATA value that is null or the text "null" returns the empty list instead
					// of reaching the JSONObject constructor.
					if (data == null || data.equals("null")) {
						return list;
					}
					// The local jo shadows the inherited field, so "list" is read from the inner
					// DATA object.
					JSONObject jo = new JSONObject(data);
					data = getStringByJSONObject(jo, "list");
					JSONArray jsonArray = new JSONArray(data);
					int count = jsonArray.length();
					for (int i = 0; i < count; i++) {
						// A non-object element throws ClassCastException, which ends the loop;
						// notes already added stay in the returned list.
						Note item = parseModelNote((JSONObject) jsonArray.get(i));
						list.add(item);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		/**
		 * Scalar fields are read first and the love list last, so any earlier failure also skips
		 * the love list.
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
				// If "noteLoveList" is missing or not an array, the JSONArray constructor throws
				// before setNoteLoveList runs. The note then keeps its scalar fields but gets no
				// love list from this reply.
				String data = getStringByJSONObject(jo, "noteLoveList");
				List<NoteLove> loveList = new ArrayList<NoteLove>();
				JSONArray jsonArray = new JSONArray(data);
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					// A love element that is not a JSON object throws here and the whole love list
					// is dropped for this note, e.g. two parsed entries out of three are not
					// attached.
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
		 * Builds one NoteLove. A failing read stops the remaining fields, but the entry is still
		 * returned and added.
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
