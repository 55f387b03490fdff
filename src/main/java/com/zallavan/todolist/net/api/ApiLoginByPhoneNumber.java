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

public class ApiLoginByPhoneNumber extends AbsApi {

    /**
     * Kept only so getParams can ask Util for the device id.
     */
    private Context context;
    private String phoneNumber;
    private String code;

    public ApiLoginByPhoneNumber(Context context, String phoneNumber, String code) {
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.code = code;
    }

    /**
     * The phone number is sent as the string it was given. The device label is Build.BRAND, one
     * space, then Build.MODEL.
     */
    @Override
    public RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.add("phoneNumber", phoneNumber);
        params.add("code", code);
        params.add("deviceId", Util.getDeviceId(context));
        params.add("deviceType", Build.BRAND + " " + Build.MODEL);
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
        return "todoList/loginByPhoneNumber";
    }

    public class thisParser extends ApiParser {
        @Override
        public Object parse(String object) {
            super.parse(object);
            User user = new User();
            try {
                if (jo.has(DATA)) {
                    String data = getString(DATA);
                    // Both a null and the text "null" mean no user data, so the default User is
                    // returned.
                    if (data == null || data.equals("null"))
                        return user;
                    JSONObject jO = new JSONObject(data);
                    user = parseModel(jO);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return user;
        }

        /**
         * Builds a User from the server object; "vip" is stored through setDoublemint and
         * phoneNumber is parsed as a long. An exception from any getter stops the copying, leaves
         * later fields at their defaults and still returns this User.
         */
        private User parseModel(JSONObject jO) {
            User user = new User();
            try {
                user.setUserId(getIntByJSONObject(jO, "userId"));
                user.setDeviceId(getStringByJSONObject(jO, "deviceId"));
                user.setDeviceType(getStringByJSONObject(jO, "deviceType"));
                user.setCreateTime(getLongByJSONObject(jO, "createTime"));
                user.setWeChatId(getStringByJSONObject(jO, "weChatId"));
                user.setQqOpenId(getStringByJSONObject(jO, "qqOpenId"));
                user.setUserAccount(getStringByJSONObject(jO, "userAccount"));
                user.setToken(getStringByJSONObject(jO, "token"));
                user.setPhoneNumber(getLongByJSONObject(jO, "phoneNumber"));
                user.setUserName(getStringByJSONObject(jO, "userName"));
                user.setHead(getStringByJSONObject(jO, "head"));
                user.setSex(getIntByJSONObject(jO, "sex"));
                user.setDoublemint(getBooleanByJSONObject(jO, "vip"));
                user.setVipDeadTime(getLongByJSONObject(jO, "vipDeadTime"));
                user.setTotalRechargeMouth(getIntByJSONObject(jO, "totalRechargeMouth"));
                user.setTotalRechargeNum(getIntByJSONObject(jO, "totalRechargeNum"));
                user.setSnow(getIntByJSONObject(jO, "snow"));
                user.setUsedSnow(getIntByJSONObject(jO, "usedSnow"));
                user.setBlacklist(getBooleanByJSONObject(jO, "blacklist"));
                user.setBlackReason(getStringByJSONObject(jO, "blackReason"));
                user.setLoginDeviceNum(getIntByJSONObject(jO, "loginDeviceNum"));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return user;
        }
    }
}
