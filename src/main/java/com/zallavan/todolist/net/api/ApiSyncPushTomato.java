package com.zallavan.todolist.net.api;

import android.content.Context;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.TomatoSyncResult;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiSyncPushTomato extends AbsApi
{
    private Context context;
    private String tomatoJson;

    public ApiSyncPushTomato(Context context, String tomatoJson) {
        this.context = context;
        this.tomatoJson = tomatoJson;
    }

    @Override
    public RequestParams getParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.add("userId", "" + SharedPre.instance().getInt("userId"));
        // Prefixing with "" makes the token text even when it is null, in which case the value
        // sent is the text "null".
        requestParams.add("token", "" + SharedPre.instance().getString("token"));
        requestParams.add("tomatoJson", tomatoJson);
        return requestParams;
    }

    @Override
    public String getKeyUrl() {
        return "todoList/syncTomato";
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
            List<TomatoSyncResult> list = new ArrayList<TomatoSyncResult>();
            try {
            	if (jo.has(DATA)) {
	                String data = getString(DATA);
	                // The check on the text "null" catches a data field that was JSON null. That
	                // case ends early with an empty result rather than reaching a failed object
	                // parse.
	                if (data != null && !data.equals("null")) {
	                    JSONObject joData = new JSONObject(data);
	                    String strList = getStringByJSONObject(joData, "list");
	                    JSONArray ja = new JSONArray(strList);
	                    int len = ja.length();
	                    for (int i=0; i<len; i++) {
	                        // The cast fails on any non-object element. The exception leaves the
	                        // loop, so earlier entries stay in the list and later ones are lost.
	                        TomatoSyncResult tomatoSyncResult = parseModel((JSONObject) ja.get(i));
	                        list.add(tomatoSyncResult);
	                    }
	                }
            	}
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        private TomatoSyncResult parseModel(JSONObject joData) {
            TomatoSyncResult tomatoSyncResult = new TomatoSyncResult();
            try {
                // For {"tomatoId":"t7","succeed":false} this gives tomatoId t7 and succeed false.
                // If the id read throws, succeed is never set, but the object is still returned
                // and added.
                tomatoSyncResult.setTomatoId(getStringByJSONObject(joData, "tomatoId"));
                tomatoSyncResult.setSucceed(getBooleanByJSONObject(joData, "succeed"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return tomatoSyncResult;
        }
    }
}
