/*
 * Fetches statistics and builds a ChartRequest from them: five scalar totals and percentages, then
 * five series of labelled points. parse caches the raw response and returns a ChartRequest in
 * every case, empty if data is missing or null. All five series go through parseChartPointList,
 * which turns a JSON array string into ChartPoint objects via parseModel.
 */
package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.ChartPoint;
import com.zallavan.todolist.model.ChartRequest;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiGetChartData extends AbsApi {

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
		return "todoList/getChartData";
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
			ChartRequest item = new ChartRequest();
			try {
				if(jo.has(DATA)){
					String dataString = getString(DATA);
					if(dataString == null || dataString.equals("null")){
						return item;
					}
					SharedPre.instance().setString("last_chart_data_cache", response);
					JSONObject jo = new JSONObject(dataString);
					item.setCompleteTaskNum(getIntByJSONObject(jo, "completeTaskNum"));
					item.setFocusTomatoNum(getIntByJSONObject(jo, "focusTomatoNum"));
					// JSON numbers arrive as double and are narrowed to float, so for example
					// 0.123456789 is stored as about 0.12345679.
					item.setTaskCompletePercent((float)getDoubleByJSONObject(jo, "taskCompletePercent"));
					item.setSnowAll(getIntByJSONObject(jo, "snowAll"));
					item.setTaskCompletePercentRecent30((float)getDoubleByJSONObject(jo, "taskCompletePercentRecent30"));

					// The lists are filled in this order and parseChartPointList lets exceptions
					// escape, so a malformed series stops the rest. If comTaskTendencyList fails,
					// the three lists after it stay unset.
					item.setSnowTendencyList(parseChartPointList(jo, "snowTendencyList"));
					item.setComTaskTendencyList(parseChartPointList(jo, "comTaskTendencyList"));
					item.setFocTomatoTendencyList(parseChartPointList(jo, "focTomatoTendencyList"));
					item.setBestWorkDayList(parseChartPointList(jo, "bestWorkDayList"));
					item.setFocusTimeList(parseChartPointList(jo, "focusTimeList"));
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return item;
		}
		
		/**
		 * Unlike parseModel, this method does not catch, so parse's catch handles the failure. A
		 * non-object element fails the cast and ends the call the same way.
		 */
		private List<ChartPoint> parseChartPointList(JSONObject jo, String key) throws JSONException{
			List<ChartPoint> list = new ArrayList<>();
			String jsonString = getStringByJSONObject(jo, key);
			JSONArray array = new JSONArray(jsonString);
			int length = array.length();  
            for (int i = 0; i < length; i++) {  
            	JSONObject itemJo = (JSONObject) array.get(i);
            	list.add(parseModel(itemJo));
            }
			return list;
		}
		
		private ChartPoint parseModel(JSONObject jo){
			ChartPoint item = new ChartPoint();
			try {
				item.setLabel(getStringByJSONObject(jo, "label"));
				// The value is read as text and then parsed, so "3.5" gives 3.5f. An unparsable
				// value throws and is printed, and the point keeps its label with the value left
				// unset.
				item.setValue(Float.parseFloat(getStringByJSONObject(jo, "value")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return item;
		}
		
	}

}
