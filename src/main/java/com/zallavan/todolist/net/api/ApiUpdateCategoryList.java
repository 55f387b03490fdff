package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiUpdateCategoryList extends AbsApi
{
    private int categoryId;
    private String categoryName;
    private String categoryColor;

    public ApiUpdateCategoryList(int categoryId, String categoryName, String categoryColor) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.categoryColor = categoryColor;
    }

    @Override
    public RequestParams getParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.add("userId", "" + SharedPre.instance().getInt("userId"));
        requestParams.add("token", "" + SharedPre.instance().getString("token"));
        // The id goes out as decimal text, so 12 becomes "12". The name and colour are sent
        // exactly as the caller passed them.
        requestParams.add("categoryId", "" + categoryId);
        requestParams.add("categoryName", categoryName);
        requestParams.add("categoryColor", categoryColor);
        return requestParams;
    }

    @Override
    public String getKeyUrl() {
        return "todoList/updateCategoryList";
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
    public JSONObject getParamsJson() {
        return null;
    }

    @Override
    public boolean isJsonPost() {
        return false;
    }

    public class thisParser extends ApiParser {
        @Override
        public Object parse(String result) {
            super.parse(result);
            // The reply is not inspected here beyond super.parse, and callers always receive an
            // empty string.
            return "";
        }
    }
}
