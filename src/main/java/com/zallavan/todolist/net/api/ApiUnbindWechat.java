package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiUnbindWechat extends AbsApi
{
    @Override
    public RequestParams getParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.add("userId", "" + SharedPre.instance().getInt("userId"));
        requestParams.add("token", "" + SharedPre.instance().getString("token"));
        return requestParams;
    }

    @Override
    public String getKeyUrl() {
        return "todoList/unBindWechat";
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
            try {
                if (jo.has(DATA)) {
                
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This is reached on every path, including after a caught exception, so the result is
            // always an empty string.
            return "";
        }
    }
}
