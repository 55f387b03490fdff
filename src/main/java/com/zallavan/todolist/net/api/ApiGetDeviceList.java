package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.Token;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiGetDeviceList extends AbsApi {

	@Override
	public String getKeyUrl() {
		return "todoList/getDeviceList";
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
		// Both values are sent as strings: a userId of 7 becomes "7", and a null stored token
		// becomes the text "null" through concatenation.
		params.add("userId", "" + SharedPre.instance().getInt("userId"));
		params.add("token", "" + SharedPre.instance().getString("token"));
		return params;
	}

	@Override
	public JSONObject getParamsJson() {
		// Returns no JSON body; with isJsonPost false, the request data this class supplies is the
		// form parameters built in getParams.
		return null;
	}

	@Override
	public boolean isJsonPost() {
		return false;
	}

	public class thisParser extends com.zallavan.todolist.net.ApiParser {
		@Override
		public Object parse(String json) {
			// Runs before the try block because the inherited jo and getString are used straight
			// after it.
			super.parse(json);
			List<Token> list = new ArrayList<Token>();
			try {
				if (jo.has(DATA)) {
					String data = getString(DATA);
					// Covers a DATA value that is null or the text "null"; the caller gets the
					// empty list.
					if (data == null || data.equals("null")) {
						return list;
					}
					// This local jo shadows the inherited field, so the "list" lookup below reads
					// the inner DATA object, not the outer reply.
					JSONObject jo = new JSONObject(data);
					data = getStringByJSONObject(jo, "list");
					JSONArray jsonArray = new JSONArray(data);
					int count = jsonArray.length();
					for (int i = 0; i < count; i++) {
						// An element that is not a JSON object throws ClassCastException here, and
						// the catch returns only the tokens added before it, e.g. two when element
						// 2 of five fails.
						Token item = parseModelNote((JSONObject) jsonArray.get(i));
						list.add(item);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		/**
		 * Field reads run in order inside one try, so a failing read leaves the later fields
		 * unset; the Token is still returned and added to the list.
		 */
		private Token parseModelNote(JSONObject jo) {
			Token item = new Token();
			try {
                item.setId(getIntByJSONObject(jo, "id"));
                item.setUserId(getIntByJSONObject(jo, "userId"));
                item.setDeviceType(getStringByJSONObject(jo, "deviceType"));
                item.setLoginIp(getStringByJSONObject(jo, "loginIp"));
                item.setLoginTime(getLongByJSONObject(jo, "loginTime"));
                item.setTdChannelCode(getStringByJSONObject(jo, "tdChannelCode"));
                item.setUmChannelCode(getStringByJSONObject(jo, "umChannelCode"));
                item.setPackageName(getStringByJSONObject(jo, "packageName"));
                item.setAppName(getStringByJSONObject(jo, "appName"));
                item.setCurrentDevice(getBooleanByJSONObject(jo, "currentDevice"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return item;
		}

	}
}
