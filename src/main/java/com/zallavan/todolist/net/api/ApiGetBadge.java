/*
 * Fetches the user's badge flags and condition texts and maps them into a Badge. The parser never
 * returns null: it gives a default Badge when data is missing, null or unparsable. The setters run
 * in order inside one try, so a throw midway leaves the Badge partly filled. When data is present,
 * the raw response is cached before any parsing.
 */
package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.Badge;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 获取用户徽标
 */
public class ApiGetBadge extends AbsApi {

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
		return "todoList/getBadge";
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
            Badge badge = new Badge();
			try {
				if(jo.has(DATA)){
					String dataString = getString(DATA);
					if(dataString == null || dataString.equals("null")){
						return badge;
					}
					// The whole response string, envelope included, is stored before new
					// JSONObject runs, so a response whose data then fails to parse still replaces
					// the cached copy.
					SharedPre.instance().setString("last_badge_data_cache", response);
					JSONObject jo = new JSONObject(dataString);
                    // Six boolean flags are followed by six condition strings, paired by suffix
                    // (badgeTime with badgeConditionTime). Each key is read on its own, so adding
                    // a badge means one setter in each group.
                    badge.setBadgeVip(getBooleanByJSONObject(jo, "badgeVip"));
                    badge.setBadgeTime(getBooleanByJSONObject(jo, "badgeTime"));
                    badge.setBadgeFocus(getBooleanByJSONObject(jo, "badgeFocus"));
                    badge.setBadgeTomato(getBooleanByJSONObject(jo, "badgeTomato"));
                    badge.setBadgeInspiration(getBooleanByJSONObject(jo, "badgeInspiration"));
                    badge.setBadgeNight(getBooleanByJSONObject(jo, "badgeNight"));
                    badge.setBadgeConditionVip(getStringByJSONObject(jo, "badgeConditionVip"));
                    badge.setBadgeConditionTime(getStringByJSONObject(jo, "badgeConditionTime"));
                    badge.setBadgeConditionFocus(getStringByJSONObject(jo, "badgeConditionFocus"));
                    badge.setBadgeConditionTomato(getStringByJSONObject(jo, "badgeConditionTomato"));
                    badge.setBadgeConditionInspiration(getStringByJSONObject(jo, "badgeConditionInspiration"));
                    badge.setBadgeConditionNight(getStringByJSONObject(jo, "badgeConditionNight"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return badge;
		}
		
	}

}
