package com.zallavan.todolist.net.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.QrCode;
import com.zallavan.todolist.model.User;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.zallavan.todolist.util.Util;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiScanQrCode extends AbsApi {

    /**
     * Held only so getParams can ask Util.getDeviceId for this device's id.
     */
    private Context context;
    private String qrCodeStr;

    public ApiScanQrCode(Context context, String qrCodeStr) {
        this.context = context;
        this.qrCodeStr = qrCodeStr;
    }

    @Override
    public RequestParams getParams() {
        RequestParams param = new RequestParams();
        param.add("userId", SharedPre.instance().getInt("userId") + "");
        param.add("token", SharedPre.instance().getString("token") + "");
        param.add("deviceId", Util.getDeviceId(context));
        // deviceType joins brand and model with one space, so brand "B" and model "M" are sent as
        // "B M".
        param.add("deviceType", Build.BRAND + " " + Build.MODEL);
        param.add("qrCodeStr",qrCodeStr);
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
        return "todoList/scanQrCode";
    }

    public class thisParser extends ApiParser {
        @Override
        public Object parse(String responseString) {
            super.parse(responseString);
            QrCode model = new QrCode();
            try {
                if (jo.has(ApiParser.DATA)) {
                    String data = getString(ApiParser.DATA);
                    // An absent data value, or the text "null", returns the empty QrCode.
                    if (data == null || data.equals("null")) {
                        return model;
                    }
                    JSONObject jn = new JSONObject(data);
                    model.setId(getIntByJSONObject(jn,"id"));
                    model.setCreateTime(getLongByJSONObject(jn,"createTime"));
                    model.setCreateDeviceType(getStringByJSONObject(jn,"createDeviceType"));
                    model.setRequestUserIp(getStringByJSONObject(jn,"requestUserIp"));
                    model.setCodeType(getIntByJSONObject(jn,"codeType"));
                    model.setQrCode(getStringByJSONObject(jn,"qrCode"));
                    model.setScanUserId(getIntByJSONObject(jn,"scanUserId"));
                    model.setScanUserToken(getStringByJSONObject(jn,"scanUserToken"));
                    model.setScanUserIp(getStringByJSONObject(jn,"scanUserIp"));
                    model.setScanTime(getLongByJSONObject(jn,"scanTime"));
                    model.setScanDeviceType(getStringByJSONObject(jn,"scanDeviceType"));
                    model.setQrVerify(getIntByJSONObject(jn,"qrVerify"));
                    // okUser is optional. TextUtils.isEmpty is true for both null and "", and in
                    // those cases setOkUser is never called.
                    String okUser = getStringByJSONObject(jn, "okUser");
                    if (!TextUtils.isEmpty(okUser)) {
                        // The nested user is itself a JSON string inside data, so it is parsed a
                        // second time before mapping.
                        model.setOkUser(parseModel(new JSONObject(okUser)));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return model;
        }

        /**
         * Builds a User from the okUser object. Fields are read in order, and an exception leaves
         * the later ones unset, but the User is still returned and attached to the QrCode.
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
                user.setPhoneNumber(getLongByJSONObject(jn,"phoneNumber"));
                user.setUserName(getStringByJSONObject(jn,"userName"));
                user.setHead(getStringByJSONObject(jn,"head"));
                user.setSex(getIntByJSONObject(jn,"sex"));
                // The JSON key "vip" feeds setDoublemint, so renaming either side breaks this
                // mapping.
                user.setDoublemint(getBooleanByJSONObject(jn,"vip"));
                user.setVipDeadTime(getLongByJSONObject(jn,"vipDeadTime"));
                user.setTotalRechargeMouth(getIntByJSONObject(jn,"totalRechargeMouth"));
                user.setTotalRechargeNum(getIntByJSONObject(jn,"totalRechargeNum"));
                user.setSnow(getIntByJSONObject(jn,"snow"));
                user.setUsedSnow(getIntByJSONObject(jn,"usedSnow"));
                user.setBlacklist(getBooleanByJSONObject(jn,"blacklist"));
                user.setBlackReason(getStringByJSONObject(jn,"blackReason"));
                user.setTaskCompleted(getIntByJSONObject(jn,"taskCompleted"));
                user.setTomatoGain(getIntByJSONObject(jn,"tomatoGain"));
                user.setLoginDeviceNum(getIntByJSONObject(jn,"loginDeviceNum"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return user;
        }
    }

}
