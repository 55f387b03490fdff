package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiLogoutDevice extends AbsApi {

    /**
     * Package-private and set only by the constructor.
     */
    int tokenId;

    public ApiLogoutDevice(int tokenId) {
        this.tokenId = tokenId;
    }

    /**
     * tokenId is sent as decimal text, so 12 becomes "12"; userId is converted the same way.
     */
    @Override
    public RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.add("userId", "" + SharedPre.instance().getInt("userId"));
        params.add("token", "" + SharedPre.instance().getString("token"));
        params.add("tokenId", "" + tokenId);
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
        return "todoList/logoutDevice";
    }

    public class thisParser extends ApiParser {
        @Override
        public Object parse(String object) {
            // super.parse sees the reply, but the result handed back is always "".
            super.parse(object);

            return "";
        }
    }

}
