package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.Recharge;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiGetRechargeHistory extends AbsApi {

	@Override
	public String getKeyUrl() {
		return "todoList/getRechargeHistory";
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
			// Has to run first: the inherited jo checked on the next lines is used only after this
			// call.
			super.parse(json);
			List<Recharge> list = new ArrayList<Recharge>();
			try {
				if (jo.has(DATA)) {
					String data = getString(DATA);
					if (data == null || data.equals("null")) {
						return list;
					}
					// Shadows the inherited jo, so "list" is looked up in the inner DATA object.
					JSONObject jo = new JSONObject(data);
					data = getStringByJSONObject(jo, "list");
					JSONArray jsonArray = new JSONArray(data);
					int count = jsonArray.length();
					for (int i = 0; i < count; i++) {
						// An element that is not a JSON object throws ClassCastException and ends
						// the loop; records added before it are kept.
						Recharge item = parseModel((JSONObject) jsonArray.get(i));
						list.add(item);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		/**
		 * Sixteen fields are read in order inside one try, so the first failing read leaves it and
		 * every later field unset; the Recharge is still returned.
		 */
		private Recharge parseModel(JSONObject jo) {
			Recharge item = new Recharge();
			try {
				item.setId(getIntByJSONObject(jo,"id"));
				item.setUserId(getIntByJSONObject(jo, "userId"));
                // phoneNumber is read as a long, not as text.
                item.setPhoneNumber(getLongByJSONObject(jo, "phoneNumber"));
                item.setRechargeTime(getLongByJSONObject(jo, "rechargeTime"));
                // rechargeMoney arrives as a string and is converted with Float.parseFloat: "12.5"
                // becomes 12.5f. Non-numeric text throws NumberFormatException and null throws
                // NullPointerException, leaving rechargeChannel and every later field unset.
                item.setRechargeMoney(Float.parseFloat(getStringByJSONObject(jo, "rechargeMoney")));
                item.setRechargeChannel(getStringByJSONObject(jo, "rechargeChannel"));
                item.setEveOrder(getStringByJSONObject(jo, "eveOrder"));
                item.setRechargeOdd(getStringByJSONObject(jo,"rechargeOdd"));
                item.setSucceed(getBooleanByJSONObject(jo,"succeed"));
                item.setSucceedTime(getLongByJSONObject(jo,"succeedTime"));
                item.setcExpress(getStringByJSONObject(jo,"cExpress"));
                item.setcSendOrder(getStringByJSONObject(jo,"cSendOrder"));
                item.setContactAddress(getStringByJSONObject(jo,"contactAddress"));
                item.setGoodsName(getStringByJSONObject(jo,"goodsName"));
                item.setGoodsType(getIntByJSONObject(jo,"goodsType"));
                item.setLotteryTime(getLongByJSONObject(jo,"lotteryTime"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return item;
		}

	}
}
