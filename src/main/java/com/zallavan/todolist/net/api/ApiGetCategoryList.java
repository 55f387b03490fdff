/*
 * Loads the user's category list: the reply's data object holds a list array, and parseModel turns
 * each element into a CategoryList. parse always returns a list, which is empty when data is
 * missing or null. When data is present, the raw response is cached before parsing.
 */
package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.CategoryList;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiGetCategoryList extends AbsApi {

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
		return "todoList/getCategoryList";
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
			List<CategoryList> list = new ArrayList<>();
			try {
				if(jo.has(DATA)){
					String dataString = getString(DATA);
					if(dataString == null || dataString.equals("null")){
						return list;
					}
					// Written before the data is parsed, so the cache is updated even if the list
					// below turns out malformed.
					SharedPre.instance().setString("last_category_data_cache", response);
					JSONObject jo = new JSONObject(dataString);
					String jsonString = getStringByJSONObject(jo, "list");
					JSONArray array = new JSONArray(jsonString);
					int length = array.length();  
	                for (int i = 0; i < length; i++) {  
	                	// The cast assumes every element is an object. A non-object throws, the
	                	// outer catch ends the loop, and the list keeps the items added so far,
	                	// for example two of three.
	                	JSONObject item = (JSONObject) array.get(i);
	                	list.add(parseModel(item));
	                }
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}
		
		/**
		 * Catches its own failures, so a bad field stops the remaining setters. The item is still
		 * added, with the earlier fields set, rather than dropped.
		 */
		private CategoryList parseModel(JSONObject jo){
			CategoryList item = new CategoryList();
			try {
				item.setCategoryId(getIntByJSONObject(jo, "categoryId"));
				item.setUserId(getIntByJSONObject(jo, "userId"));
				item.setCategoryName(getStringByJSONObject(jo, "categoryName"));
				item.setCategoryColor(getStringByJSONObject(jo, "categoryColor"));
				item.setCreateTime(getLongByJSONObject(jo, "createTime"));
				item.setListSort(getLongByJSONObject(jo, "listSort"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return item;
		}
		
	}

}
