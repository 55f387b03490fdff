package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.Note;
import com.zallavan.todolist.model.NoteLove;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiNewNote extends AbsApi {

    private String noteContent;

    public ApiNewNote(String noteContent) {
        this.noteContent = noteContent;
    }

    @Override
    public RequestParams getParams() {
        RequestParams param = new RequestParams();
        param.add("userId", SharedPre.instance().getInt("userId") + "");
        param.add("token", SharedPre.instance().getString("token") + "");
        // noteContent is added as given, while the numeric fields are turned into text by
        // concatenation.
        param.add("noteContent", noteContent);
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
        return "todoList/newNote";
    }

    public class thisParser extends ApiParser {
        @Override
        public Object parse(String responseString) {
            super.parse(responseString);
            Note model = new Note();
            try {
                if (jo.has(ApiParser.DATA)) {
                    String data = getString(ApiParser.DATA);
                    // A missing data value, or the literal text "null", gives back an empty Note
                    // instead of throwing.
                    if (data == null || data.equals("null")) {
                        return model;
                    }
                    JSONObject jn = new JSONObject(data);
                    model.setNoteId(getIntByJSONObject(jn,"noteId"));
                    model.setUserId(getIntByJSONObject(jn,"userId"));
                    model.setTime(getLongByJSONObject(jn,"time"));
                    model.setNoteContent(getStringByJSONObject(jn,"noteContent"));
                    model.setLoveNum(getIntByJSONObject(jn,"loveNum"));
                    model.setDelete(getBooleanByJSONObject(jn,"delete"));
                    model.setShare(getBooleanByJSONObject(jn,"share"));
                    model.setShareDoor(getBooleanByJSONObject(jn,"shareDoor"));
                    // noteLoveList arrives as a string field and is parsed again as a JSONArray.
                    // For a two-element array the loop calls parseModel twice, and the list holds
                    // two NoteLove objects in server order.
                    String noteLoveListStr = getStringByJSONObject(jn, "noteLoveList");
                    List<NoteLove> noteLoveList = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(noteLoveListStr);
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        // The cast expects every element to be an object. Any other element
                        // throws, the catch below ends parsing, and setNoteLoveList is never
                        // reached.
                        JSONObject succSon = (JSONObject) jsonArray.get(i);
                        noteLoveList.add(parseModel(succSon));
                    }
                    model.setNoteLoveList(noteLoveList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return model;
        }

        /**
         * Maps one array element to a NoteLove. Its own catch means a field that fails leaves the
         * later ones unset, but the object is still returned, so one bad entry does not stop the
         * outer loop.
         */
        private NoteLove parseModel(JSONObject jn){
            NoteLove noteLove = new NoteLove();
            try {
                noteLove.setId(getIntByJSONObject(jn,"id"));
                noteLove.setLoveUserId(getIntByJSONObject(jn,"loveUserId"));
                noteLove.setLoveUserName(getStringByJSONObject(jn,"loveUserName"));
                noteLove.setLoveUserHead(getStringByJSONObject(jn,"loveUserHead"));
                noteLove.setTime(getLongByJSONObject(jn,"time"));
                noteLove.setNoteId(getIntByJSONObject(jn,"noteId"));
                noteLove.setAuthorUserId(getIntByJSONObject(jn,"authorUserId"));
                noteLove.setAuthorUserName(getStringByJSONObject(jn,"authorUserName"));
                noteLove.setAuthorUserHead(getStringByJSONObject(jn,"authorUserHead"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return noteLove;
        }

    }

}
