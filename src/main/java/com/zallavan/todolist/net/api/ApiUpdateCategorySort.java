package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiUpdateCategorySort extends AbsApi
{
    private int categoryId;
    private float newListSort;

    public ApiUpdateCategorySort(int categoryId, float newListSort) {
        this.categoryId = categoryId;
        this.newListSort = newListSort;
    }

    @Override
    public RequestParams getParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.add("userId", "" + SharedPre.instance().getInt("userId"));
        requestParams.add("token", "" + SharedPre.instance().getString("token"));
        requestParams.add("categoryId", "" + categoryId);
        // The float is turned into text by Float.toString. So 2f is sent as "2.0" and 1.5f as
        // "1.5", while very large values use exponent form, as 1e10f gives "1.0E10".
        requestParams.add("newListSort", "" + newListSort);
        return requestParams;
    }

    @Override
    public String getKeyUrl() {
        return "todoList/updateCategorySort";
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
            // Callers get an empty string whatever the reply holds.
            return "";
        }
    }
}
