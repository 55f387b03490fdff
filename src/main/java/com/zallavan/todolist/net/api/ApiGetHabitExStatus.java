package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.HabitExStatus;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiGetHabitExStatus extends AbsApi {

	@Override
	public String getKeyUrl() {
		return "todoList/getHabitExStatus";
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
			super.parse(json);
			HabitExStatus schoolList = new HabitExStatus();
			try {
				if (jo.has(DATA)) {
					String data = getString(DATA);
					if (data == null || data.equals("null")) {
						return schoolList;
					}
					// The local jo shadows the inherited field, so ret and msg are read from the
					// inner DATA object rather than the outer reply.
					JSONObject jo = new JSONObject(data);
					schoolList.setRet(getBooleanByJSONObject(jo,"ret"));
					schoolList.setMsg(getStringByJSONObject(jo,"msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return schoolList;
		}

	}
}
