package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.RequestLottery;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiGetLotteryStatus extends AbsApi {

	@Override
	public String getKeyUrl() {
		return "todoList/getLotteryStatus";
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
		// The token is passed as returned, without "" + concatenation, so a null stored token
		// stays null instead of becoming the text "null".
		params.add("token", SharedPre.instance().getString("token"));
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
			RequestLottery schoolList = new RequestLottery();
			try {
				if (jo.has(DATA)) {
					String data = getString(DATA);
					if (data == null || data.equals("null")) {
						return schoolList;
					}
					// Shadows the inherited jo, so the four reads below target the inner DATA
					// object.
					JSONObject jo = new JSONObject(data);
					// Reads happen in this order, so an exception on endTime leaves only startTime
					// set.
					schoolList.setStartTime(getLongByJSONObject(jo,"startTime"));
					schoolList.setEndTime(getLongByJSONObject(jo, "endTime"));
					schoolList.setLuckNum(getIntByJSONObject(jo, "luckNum"));
					schoolList.setLotteryGiftBanner(getStringByJSONObject(jo, "lotteryGiftBanner"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return schoolList;
		}

	}
}
