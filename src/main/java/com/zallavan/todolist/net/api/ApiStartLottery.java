package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.RequestLotteryNum;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiStartLottery extends AbsApi {

    @Override
    public RequestParams getParams() {
        RequestParams param = new RequestParams();
        param.add("userId", SharedPre.instance().getInt("userId") + "");
        param.add("token", SharedPre.instance().getString("token"));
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
        return "todoList/startLottery";
    }

    public class thisParser extends ApiParser {
        @Override
        public Object parse(String responseString) {
            super.parse(responseString);
            RequestLotteryNum model = new RequestLotteryNum();
            try {
                if (jo.has(ApiParser.DATA)) {
                    String data = getString(ApiParser.DATA);
                    if (data == null || data.equals("null")) {
                        return model;
                    }
                    JSONObject jn = new JSONObject(data);
                    // Fields are set in order. If reading imageUrl throws, luckNum is already set
                    // and name stays unset.
                    model.setLuckNum(getIntByJSONObject(jn,"luckNum"));
                    model.setImageUrl(getStringByJSONObject(jn,"imageUrl"));
                    model.setName(getStringByJSONObject(jn,"name"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return model;
        }
    }

}
