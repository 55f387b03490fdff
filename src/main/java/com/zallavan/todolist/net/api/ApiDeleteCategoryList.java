/*
 * Deletes one category by id with a form POST and turns the response data into a CategoryList.
 * parse first calls ApiParser. If a data string other than "null" is present, parse reads it as
 * JSON and hands it to parseModel, which copies six fields into a new CategoryList.
 */
package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.CategoryList;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiDeleteCategoryList extends AbsApi{
	private int categoryId;
	
	public ApiDeleteCategoryList(int categoryId){
		this.categoryId = categoryId;
	}
	
	@Override
	public RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.add("userId", ""+SharedPre.instance().getInt("userId"));
		params.add("token", ""+SharedPre.instance().getString("token"));
		params.add("categoryId", ""+categoryId);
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
		return "todoList/deleteCategoryList";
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

			// This default is returned when data is missing or is the text "null", so callers get
			// an unfilled CategoryList rather than null.
			CategoryList cl = new CategoryList();
			try {
				if (jo.has(DATA)) {
					String data = getString(DATA);

					if (data != null && !data.equals("null")) {
						cl = parseModel(new JSONObject(data));
					} else {
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cl;
		}
		
		/**
		 * Fields are read in order. If one read throws, the fields set before it stay and the rest
		 * keep CategoryList defaults; for example, a failure at categoryName leaves only
		 * categoryId and userId filled.
		 */
		private CategoryList parseModel(JSONObject json){
			CategoryList cl = new CategoryList();
			try {
				cl.setCategoryId(getIntByJSONObject(json, "categoryId"));
				cl.setUserId(getIntByJSONObject(json, "userId"));
				cl.setCategoryName(getStringByJSONObject(json, "categoryName"));
				cl.setCategoryColor(getStringByJSONObject(json, "categoryColor"));
				cl.setCreateTime(getLongByJSONObject(json, "createTime"));
				cl.setListSort(getLongByJSONObject(json, "listSort"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cl;
		}
		
	}
}
