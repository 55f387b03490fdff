package com.zallavan.todolist.net.api;

import android.app.Activity;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Asks the server for an Alipay order for one membership plan. The answer is the order string
 * that PayTask.payV2 takes.
 */
public class ApiAliPay extends AbsApi {
    private int vipPayType;
    private int rechargeFrom;
    private String tempEnterStr;

    public ApiAliPay(Activity activity, int vipPayType, int rechargeFrom) {
        this(activity, vipPayType, rechargeFrom, null);
    }

    /**
     * tempEnterStr is the gift address the user entered, or "jump" when the user declined; null
     * leaves the field out.
     */
    public ApiAliPay(Activity activity, int vipPayType, int rechargeFrom, String tempEnterStr) {
        this.vipPayType = vipPayType;
        this.rechargeFrom = rechargeFrom;
        this.tempEnterStr = tempEnterStr;
    }

    @Override
    public RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.add("userId", "" + SharedPre.instance().getInt("userId"));
        params.add("token", "" + SharedPre.instance().getString("token"));
        params.add("vipPayType", "" + vipPayType);
        params.add("rechargeFrom", "" + rechargeFrom);
        params.add("tempEnterStr", tempEnterStr);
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
        return "todoList/alipay";
    }

    public class thisParser extends ApiParser {
        @Override
        public Object parse(String json) {
            super.parse(json);
            // The data field is the order string itself; "" when it is missing.
            String orderInfo = getString(DATA);
            return orderInfo == null ? "" : orderInfo;
        }
    }
}
