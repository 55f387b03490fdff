package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.VipUpdate;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiGetVipUpdateStatus extends AbsApi {

    /**
     * Unlike userId, the token has no "" prefix. A null token from SharedPre is therefore handed
     * to add as null, not as the text "null".
     */
    @Override
    public RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.add("userId", "" + SharedPre.instance().getInt("userId"));
        params.add("token", SharedPre.instance().getString("token"));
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
        return "todoList/getVipUpdateStatus";
    }

    public class thisParser extends ApiParser {
        @Override
        public Object parse(String object) {
            super.parse(object);
            VipUpdate vipUpdate = new VipUpdate();
            try {
                if (jo.has(DATA)) {
                    String data = getString(DATA);
                    // No data, or the text "null", returns the default VipUpdate. A parse error
                    // midway leaves every field after it unset.
                    if (data == null || data.equals("null"))
                        return vipUpdate;
                    JSONObject jO = new JSONObject(data);
                    vipUpdate.setUserId(getIntByJSONObject(jO, "userId"));
                    vipUpdate.setUpdateType(getIntByJSONObject(jO, "updateType"));
                    vipUpdate.setUpdateDeadTime(getLongByJSONObject(jO, "updateDeadTime"));
                    vipUpdate.setCanUpdate(getBooleanByJSONObject(jO, "canUpdate"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return vipUpdate;
        }
    }
}
