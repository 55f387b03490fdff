package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.Feedback;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiGetMyFeedList extends AbsApi {

	@Override
	public String getKeyUrl() {
		return "todoList/getMyFeedList";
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
			// Has to precede the DATA check, since the inherited jo and getString are used
			// immediately after.
			super.parse(json);
			List<Feedback> list = new ArrayList<Feedback>();
			try {
				if (jo.has(DATA)) {
					String data = getString(DATA);
					if (data == null || data.equals("null")) {
						return list;
					}
					// Shadows the inherited jo, so the "list" lookup targets the inner DATA
					// object.
					JSONObject jo = new JSONObject(data);
					data = getStringByJSONObject(jo, "list");
					// If "list" is absent or not an array, this throws and the catch returns the
					// still-empty list.
					JSONArray jsonArray = new JSONArray(data);
					int count = jsonArray.length();
					for (int i = 0; i < count; i++) {
						Feedback item = parseModel((JSONObject) jsonArray.get(i));
						list.add(item);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		/**
		 * Field reads run in order inside one try. A failure on, say, "type" leaves text, contact
		 * and every later field unset, while the Feedback is still returned and added.
		 */
		private Feedback parseModel(JSONObject jo) {
			Feedback item = new Feedback();
			try {
				item.setId(getIntByJSONObject(jo, "id"));
				item.setUserId(getIntByJSONObject(jo, "userId"));
                item.setTime(getLongByJSONObject(jo, "time"));
                item.setType(getIntByJSONObject(jo, "type"));
                item.setText(getStringByJSONObject(jo, "text"));
                item.setContact(getStringByJSONObject(jo, "contact"));
                item.setFeedPic(getStringByJSONObject(jo, "feedPic"));
                item.setGodRead(getBooleanByJSONObject(jo, "godRead"));
                item.setReplyTime(getLongByJSONObject(jo, "replyTime"));
                item.setGodReply(getStringByJSONObject(jo, "godReply"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return item;
		}
	}
}
