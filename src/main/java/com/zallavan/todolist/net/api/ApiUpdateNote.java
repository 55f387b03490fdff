package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiUpdateNote extends AbsApi
{
    private int noteId;
    private String noteContent;

    public ApiUpdateNote(int noteId, String noteContent) {
        this.noteId = noteId;
        this.noteContent = noteContent;
    }

    @Override
    public RequestParams getParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.add("userId", "" + SharedPre.instance().getInt("userId"));
        requestParams.add("token", "" + SharedPre.instance().getString("token"));
        // noteId is sent as decimal text and noteContent unchanged, with no trimming or length
        // check here.
        requestParams.add("noteId", "" + noteId);
        requestParams.add("noteContent", noteContent);
        return requestParams;
    }

    @Override
    public String getKeyUrl() {
        return "todoList/updateNote";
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
            // Nothing from the reply reaches the caller; the result is always an empty string.
            return "";
        }
    }
}
