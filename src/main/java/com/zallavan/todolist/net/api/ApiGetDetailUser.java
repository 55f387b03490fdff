/*
 * Fetches the stored user's full profile and maps the data object into a User through parseModel.
 * parse returns a User in every case: a blank one when data is missing, null or not a JSON object,
 * and otherwise whatever parseModel managed to fill. Account, device, membership, balance,
 * blacklist and activity counters all come from one flat object.
 */
package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.User;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 获取用户详细信息
 */
public class ApiGetDetailUser extends AbsApi {

	@Override
	public RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.add("userId", "" + SharedPre.instance().getInt("userId"));
        params.add("token", "" + SharedPre.instance().getString("token"));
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
		return "todoList/getDetailUser";
	}

	@Override
	public JSONObject getParamsJson() {
		return null;
	}

	@Override
	public boolean isJsonPost() {
		return false;
	}
	
	public class thisParser extends ApiParser{

		@Override
		public Object parse(String response) {
			super.parse(response);
			User item = new User();
			try {
				if(jo.has(DATA)){
					String dataString = getString(DATA);
					if(dataString == null || dataString.equals("null")){
						return item;
					}
					JSONObject jo = new JSONObject(dataString);
					// Replaces the blank User created above. parseModel never throws, so once the
					// data parses as an object, the return value always comes from it.
					item = parseModel(jo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return item;
		}
		
		/**
		 * The setters run in key order inside one try. A throw at, say, phoneNumber leaves that
		 * field and every later one at their defaults, while the earlier ones stay set.
		 */
		private User parseModel(JSONObject jo){
			User item = new User();
			try {
				item.setUserId(getIntByJSONObject(jo, "userId"));
				item.setDeviceId(getStringByJSONObject(jo, "deviceId"));
				item.setDeviceType(getStringByJSONObject(jo, "deviceType"));
				item.setCreateTime(getLongByJSONObject(jo, "createTime"));
				item.setWeChatId(getStringByJSONObject(jo, "weChatId"));
				item.setQqOpenId(getStringByJSONObject(jo, "qqOpenId"));
				item.setUserAccount(getStringByJSONObject(jo, "userAccount"));
				// The phone number is held as a long, so a leading zero or plus sign cannot be
				// kept.
				item.setPhoneNumber(getLongByJSONObject(jo, "phoneNumber"));
				item.setUserName(getStringByJSONObject(jo, "userName"));
				item.setHead(getStringByJSONObject(jo, "head"));
				item.setSex(getIntByJSONObject(jo, "sex"));
				// The JSON key vip is mapped to setDoublemint, so the field name and the key name
				// differ here.
				item.setDoublemint(getBooleanByJSONObject(jo, "vip"));
				item.setVipDeadTime(getLongByJSONObject(jo, "vipDeadTime"));
				item.setTotalRechargeMouth(getIntByJSONObject(jo, "totalRechargeMouth"));
				item.setTotalRechargeNum(getIntByJSONObject(jo, "totalRechargeNum"));
				item.setSnow(getIntByJSONObject(jo, "snow"));
				item.setUsedSnow(getIntByJSONObject(jo, "usedSnow"));
				item.setBlacklist(getBooleanByJSONObject(jo, "blacklist"));
				item.setBlackReason(getStringByJSONObject(jo, "blackReason"));
				item.setTaskCompleted(getIntByJSONObject(jo, "taskCompleted"));
				item.setTomatoGain(getIntByJSONObject(jo, "tomatoGain"));
				item.setLoginDeviceNum(getIntByJSONObject(jo, "loginDeviceNum"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return item;
		}
		
	}

}
