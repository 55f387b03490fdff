package com.zallavan.todolist.net.api;

import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiSetForgetPassword extends AbsApi {

    private String phoneNumber;
    private String newPassword;
    private String code;

    public ApiSetForgetPassword(String phoneNumber, String newPassword, String code) {
        this.phoneNumber = phoneNumber;
        this.newPassword = newPassword;
        this.code = code;
    }

    @Override
    public RequestParams getParams() {
        RequestParams param = new RequestParams();
        param.add("phoneNumber", phoneNumber);
        param.add("newPassword", newPassword);
        param.add("code", code);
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
        return "todoList/setForgetPassword";
    }

    public class thisParser extends ApiParser {
        @Override
        public Object parse(String responseString) {
            super.parse(responseString);
            // m is never reassigned, so the parser always returns the empty string, whether data
            // is absent, "null", or a JSON object. Only ApiParser.parse sees the response.
            String m = "";
            try {
                if (jo.has(ApiParser.DATA)) {
                    String data = getString(ApiParser.DATA);
                    // A missing or "null" data value returns before any JSON parsing is tried.
                    if (data == null || data.equals("null")) {
                        return m;
                    }
                    JSONObject jn = new JSONObject(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return m;
        }
    }
}
