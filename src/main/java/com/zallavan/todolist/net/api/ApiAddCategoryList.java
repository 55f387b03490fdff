/*
 * Sends a form-encoded POST that adds a category with a name and a color for the stored user.
 * getParams combines the userId and token read from SharedPre with the two constructor values. The
 * parser reads the response and returns an empty string in every case.
 */
package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiAddCategoryList extends AbsApi{
	private String categoryName;
	private String categoryColor;
	
	public ApiAddCategoryList(String categoryName,String categoryColor){
		this.categoryName = categoryName;
		this.categoryColor = categoryColor;
	}
	
	@Override
	public RequestParams getParams() {
		RequestParams params = new RequestParams();
		// The stored int is concatenated onto "" so it is sent as decimal text; for example, 42
		// becomes "42".
		params.add("userId", ""+SharedPre.instance().getInt("userId"));
		params.add("token", ""+SharedPre.instance().getString("token"));
		params.add("categoryName", categoryName);
		params.add("categoryColor", categoryColor);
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
		return "todoList/addCategoryList";
	}

	@Override
	public JSONObject getParamsJson() {
		// Paired with isJsonPost returning false, so no JSON body is built here.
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

			try {
				if (jo.has(DATA)) {
					String data = getString(DATA);

					if (data != null && !data.equals("null")) {
					} else {

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result is this empty string whatever the response holds, including after a
			// printed exception.
			return "";
		}

	}
}
