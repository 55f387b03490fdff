package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiMoveTaskNotes extends AbsApi {

    private int moveNum;

    public ApiMoveTaskNotes(int moveNum) {
        this.moveNum = moveNum;
    }

    @Override
    public RequestParams getParams() {
        RequestParams param = new RequestParams();
        param.add("userId", SharedPre.instance().getInt("userId") + "");
        param.add("token", SharedPre.instance().getString("token") + "");
        param.add("moveNum",moveNum+"");
        return param;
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
    public boolean isJsonPost() {
        return false;
    }

    @Override
    public JSONObject getParamsJson() {
        return null;
    }

    @Override
    public String getKeyUrl() {
        return "todoList/moveTaskNotes";
    }

    public class thisParser extends ApiParser {
        @Override
        public Object parse(String responseString) {
            super.parse(responseString);
            // The response still passes through ApiParser.parse, but callers only get an empty
            // string back, whatever the body holds.
            return "";
        }
    }
}
