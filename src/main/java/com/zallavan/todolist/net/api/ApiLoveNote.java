package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiLoveNote extends AbsApi {

    /**
     * Fixed at construction. getParams sends it as decimal text, so 7 becomes "7".
     */
    private int noteId;

    public ApiLoveNote(int noteId) {
        this.noteId = noteId;
    }

    @Override
    public RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.add("userId", "" + SharedPre.instance().getInt("userId"));
        params.add("token", "" + SharedPre.instance().getString("token"));
        params.add("noteId", "" + noteId);
        return params;
    }

    @Override
    public ApiParser getParser() {
        return new thisParser();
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
    public HttpType getHttpType() {
        return HttpType.POST;
    }

    @Override
    public String getKeyUrl() {
        return "todoList/loveNote";
    }

    public class thisParser extends ApiParser {
        @Override
        public Object parse(String object) {
            // super.parse still sees the reply; the value returned is always "".
            super.parse(object);

            return "";
        }
    }

}
