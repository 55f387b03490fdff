package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiShareNote extends AbsApi {

    private int noteId;

    public ApiShareNote(int noteId) {
        this.noteId = noteId;
    }

    @Override
    public RequestParams getParams() {
        RequestParams param = new RequestParams();
        param.add("userId", SharedPre.instance().getInt("userId") + "");
        param.add("token", SharedPre.instance().getString("token") + "");
        // noteId is sent as decimal text, so note 17 goes out as "17".
        param.add("noteId",noteId+"");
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
        return "todoList/shareNote";
    }

    public class thisParser extends ApiParser {
        @Override
        public Object parse(String responseString) {
            super.parse(responseString);
            // Only the inherited parse handles the response; callers get "" either way.
            return "";
        }
    }
}
