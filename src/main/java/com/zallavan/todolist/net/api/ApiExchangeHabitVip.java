/*
 * Posts userName with the stored userId and token to the exchangeHabitVip path and reports the
 * outcome as a HabitExStatus. parse reads a JSON object from the data string and copies its ret
 * flag and msg text into the status.
 */
package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.HabitExStatus;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiExchangeHabitVip extends AbsApi{
	private String userName;
	
	public ApiExchangeHabitVip(String userName){
		this.userName = userName;
	}
	
	@Override
	public RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.add("userId", ""+SharedPre.instance().getInt("userId"));
		params.add("token", ""+SharedPre.instance().getString("token"));
		params.add("userName", userName);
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
		return "todoList/exchangeHabitVip";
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

			// Created before parsing, so a missing or "null" data entry, or a thrown exception,
			// still yields a non-null status holding HabitExStatus defaults.
			HabitExStatus hes = new HabitExStatus();
			try {
				if (jo.has(DATA)) {
					String data = getString(DATA);

					if (data != null && !data.equals("null")) {
						JSONObject object = new JSONObject(data);
						// ret and msg come from the same object; if reading ret throws, msg is
						// never set.
						hes.setRet(getBooleanByJSONObject(object, "ret"));
						hes.setMsg(getStringByJSONObject(object, "msg"));
					} else {
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return hes;
		}

	}
}
