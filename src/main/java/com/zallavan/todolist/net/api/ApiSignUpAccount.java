package com.zallavan.todolist.net.api;

import android.content.Context;
import android.os.Build;

import com.zallavan.todolist.model.User;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.zallavan.todolist.util.Util;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiSignUpAccount extends AbsApi {

    /**
     * Needed only to look up the device id in getParams.
     */
    private Context context;

    private String userAccount;
    private String userPassword;

    public ApiSignUpAccount( Context context, String userAccount, String userPassword) {
        this.context = context;
        this.userAccount = userAccount;
        this.userPassword = userPassword;
    }

    @Override
    public RequestParams getParams() {
        RequestParams param = new RequestParams();
        param.add("userAccount", userAccount);
        param.add("userPassword", userPassword);
        param.add("deviceId", Util.getDeviceId(context));
        // Same format as the other device-aware requests: brand, one space, model.
        param.add("deviceType", Build.BRAND + " " + Build.MODEL);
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
        return "todoList/signUpAccount";
    }

    public class thisParser extends ApiParser {
        @Override
        public Object parse(String responseString) {
            super.parse(responseString);
            User model = new User();
            try {
                if (jo.has(ApiParser.DATA)) {
                    String data = getString(ApiParser.DATA);
                    // Missing data, or the text "null", returns a User built by the default
                    // constructor.
                    if (data == null || data.equals("null")) {
                        return model;
                    }
                    JSONObject jn = new JSONObject(data);
                    // parseModel replaces the empty model. Because parseModel catches its own
                    // exceptions, a bad field gives a partly filled User and never reaches the
                    // catch below.
                    model = parseModel(jn);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return model;
        }

        /**
         * Maps the reply's user object field by field. An exception at any key leaves that setter
         * and all later ones uncalled.
         */
        private User parseModel(JSONObject jn){
            User user = new User();
            try {
                user.setUserId(getIntByJSONObject(jn,"userId"));
                user.setDeviceId(getStringByJSONObject(jn,"deviceId"));
                user.setDeviceType(getStringByJSONObject(jn,"deviceType"));
                user.setCreateTime(getLongByJSONObject(jn,"createTime"));
                user.setWeChatId(getStringByJSONObject(jn,"weChatId"));
                user.setQqOpenId(getStringByJSONObject(jn,"qqOpenId"));
                user.setUserAccount(getStringByJSONObject(jn,"userAccount"));
                user.setToken(getStringByJSONObject(jn,"token"));
                user.setPhoneNumber(getLongByJSONObject(jn,"phoneNumber"));
                user.setUserName(getStringByJSONObject(jn,"userName"));
                user.setHead(getStringByJSONObject(jn,"head"));
                user.setSex(getIntByJSONObject(jn,"sex"));
                // The "vip" key is stored through setDoublemint.
                user.setDoublemint(getBooleanByJSONObject(jn,"vip"));
                user.setVipDeadTime(getLongByJSONObject(jn,"vipDeadTime"));
                user.setTotalRechargeMouth(getIntByJSONObject(jn,"totalRechargeMouth"));
                user.setTotalRechargeNum(getIntByJSONObject(jn,"totalRechargeNum"));
                user.setSnow(getIntByJSONObject(jn,"snow"));
                user.setUsedSnow(getIntByJSONObject(jn,"usedSnow"));
                user.setBlacklist(getBooleanByJSONObject(jn,"blacklist"));
                user.setBlackReason(getStringByJSONObject(jn,"blackReason"));
                user.setLoginDeviceNum(getIntByJSONObject(jn,"loginDeviceNum"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return user;
        }

    }

}
