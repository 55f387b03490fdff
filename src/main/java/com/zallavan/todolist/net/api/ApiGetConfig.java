/*
 * Fetches the app's remote configuration (speech limits, version info, sale text, activity and
 * gift texts, prices, lottery texts and a questionnaire link) into an AppConfig. Most groups are
 * also mirrored into SharedPre right after being read, so other code can use them without the
 * returned object. parse returns an AppConfig in every case, empty when data is missing or null.
 * All reads and writes run in one try in a fixed order. A throw partway leaves the earlier values
 * both set and persisted, while the later keys keep their previously stored values.
 */
package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.AppConfig;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiGetConfig extends AbsApi {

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
		return "todoList/getConfig";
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
			AppConfig item = new AppConfig();
			try {
				if(jo.has(DATA)){
					String dataString = getString(DATA);
					// The literal text "null" also counts as no data, which covers a JSON null
					// read as a string. In both cases nothing is written to SharedPre.
					if(dataString == null || dataString.equals("null")){
						return item;
					}
					JSONObject jo = new JSONObject(dataString);
					item.setSpeechLimitDay(getIntByJSONObject(jo, "speechLimitDay"));
                    item.setSpeechLimitTotal(getIntByJSONObject(jo, "speechLimitTotal"));

                    // Each SharedPre write reads back through the getter, so it must follow its
                    // setter. Moved above the setter, it would store the object's default value
                    // instead.
                    SharedPre.instance().setInt("speech_sdk_limit_day_max", item.getSpeechLimitDay());
                    SharedPre.instance().setInt("speech_sdk_limit_total_max", item.getSpeechLimitTotal());

                    // mp4Url and the four version fields below are only set on the returned
                    // object. This parser does not persist them, so only the caller of this
                    // request sees them.
                    item.setMp4Url(getStringByJSONObject(jo, "mp4Url"));

                    item.setVersionCode(getIntByJSONObject(jo, "versionCode"));
                    item.setVersionName(getStringByJSONObject(jo, "versionName"));
                    item.setVersionText(getStringByJSONObject(jo, "versionText"));
                    item.setDownloadUrl(getStringByJSONObject(jo, "downloadUrl"));

                    item.setVipSaleEndTime(getLongByJSONObject(jo, "vipSaleEndTime"));
                    item.setVipSaleText(getStringByJSONObject(jo, "vipSaleText"));
                    // Stored under the same names as the JSON fields, unlike the speech limits and
                    // activity values, which use their own snake_case keys. Readers must use
                    // exactly these strings.
                    SharedPre.instance().setLong("vipSaleEndTime", item.getVipSaleEndTime());
                    SharedPre.instance().setString("vipSaleText", item.getVipSaleText());

                    //活动 101 相关
                    item.setActivity101Open(getBooleanByJSONObject(jo, "activity101Open"));
                    item.setActivityGiftOpen(getBooleanByJSONObject(jo, "activityGiftOpen"));

                    item.setActivity101OText(getStringByJSONObject(jo, "activity101OText"));
                    item.setActivity101OImageUrl1(getStringByJSONObject(jo, "activity101OImageUrl1"));
                    item.setActivity101OImageUrl2(getStringByJSONObject(jo, "activity101OImageUrl2"));
                    item.setActivity101OImageUrl3(getStringByJSONObject(jo, "activity101OImageUrl3"));
                    item.setActivity101OImageUrl4(getStringByJSONObject(jo, "activity101OImageUrl4"));

                    item.setGiftTitle(getStringByJSONObject(jo, "giftTitle"));
                    item.setGiftSubTitle(getStringByJSONObject(jo, "giftSubTitle"));

					// Stored under snake_case keys that differ from the JSON names; for example,
					// activity101OImageUrl1 is saved as activity_101_image_1.
					SharedPre.instance().setBoolean("activity_101_open", item.isActivity101Open());
					SharedPre.instance().setBoolean("activity_gift_open", item.isActivityGiftOpen());

					SharedPre.instance().setString("activity_101_text", item.getActivity101OText());
					SharedPre.instance().setString("activity_101_image_1", item.getActivity101OImageUrl1());
					SharedPre.instance().setString("activity_101_image_2", item.getActivity101OImageUrl2());
					SharedPre.instance().setString("activity_101_image_3", item.getActivity101OImageUrl3());
					SharedPre.instance().setString("activity_101_image_4", item.getActivity101OImageUrl4());

					SharedPre.instance().setString("activity_gift_title", item.getGiftTitle());
					SharedPre.instance().setString("activity_gift_subtitle", item.getGiftSubTitle());

                    // Prices arrive as double and are narrowed to float before setFloat stores
                    // them, so 19.99 is kept as the nearest float, about 19.9899998.
                    item.setPriceMonth((float)getDoubleByJSONObject(jo, "priceMonth"));
                    item.setPriceQuarter((float)getDoubleByJSONObject(jo, "priceQuarter"));
                    item.setPriceYear((float)getDoubleByJSONObject(jo, "priceYear"));
                    item.setPriceForever((float)getDoubleByJSONObject(jo, "priceForever"));

                    item.setPriceQuarterSubText1(getStringByJSONObject(jo, "priceQuarterSubText1"));
                    item.setPriceQuarterSubText2(getStringByJSONObject(jo, "priceQuarterSubText2"));
                    item.setPriceYearSubText1(getStringByJSONObject(jo, "priceYearSubText1"));
                    item.setPriceYearSubText2(getStringByJSONObject(jo, "priceYearSubText2"));
                    item.setPriceForeverSubText1(getStringByJSONObject(jo, "priceForeverSubText1"));
                    item.setPriceForeverSubText2(getStringByJSONObject(jo, "priceForeverSubText2"));

					SharedPre.instance().setFloat("priceMonth", item.getPriceMonth());
					SharedPre.instance().setFloat("priceQuarter", item.getPriceQuarter());
					SharedPre.instance().setFloat("priceYear", item.getPriceYear());
					SharedPre.instance().setFloat("priceForever", item.getPriceForever());

					SharedPre.instance().setString("priceQuarterSubText1", item.getPriceQuarterSubText1());
					SharedPre.instance().setString("priceQuarterSubText2", item.getPriceQuarterSubText2());
					SharedPre.instance().setString("priceYearSubText1", item.getPriceYearSubText1());
					SharedPre.instance().setString("priceYearSubText2", item.getPriceYearSubText2());
					SharedPre.instance().setString("priceForeverSubText1", item.getPriceForeverSubText1());
					SharedPre.instance().setString("priceForeverSubText2", item.getPriceForeverSubText2());

                    // Persisted under their JSON names right after being read, like the sale and
                    // price keys.
                    item.setLotteryGiftTitle(getStringByJSONObject(jo, "lotteryGiftTitle"));
                    item.setLotteryGiftRule(getStringByJSONObject(jo, "lotteryGiftRule"));

                    SharedPre.instance().setString("lotteryGiftTitle", item.getLotteryGiftTitle());
                    SharedPre.instance().setString("lotteryGiftRule", item.getLotteryGiftRule());

                    // This is the last group read, so if anything earlier throws, these keys keep
                    // whatever was stored before.
                    item.setQuestionnaireOpen(getBooleanByJSONObject(jo, "questionnaireOpen"));
                    item.setQuestionnaireUrl(getStringByJSONObject(jo, "questionnaireUrl"));

                    SharedPre.instance().setBoolean("questionnaireOpen", item.isQuestionnaireOpen());
                    SharedPre.instance().setString("questionnaireUrl", item.getQuestionnaireUrl());
				}
			} catch (Exception e) {
				// The exception is only printed and the partly filled item is still returned, so
				// nothing in the return value marks a failed parse.
				e.printStackTrace();
			}
			return item;
		}
		
	}

}
