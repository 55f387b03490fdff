package com.zallavan.todolist.net.api;

import android.content.Context;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.SyncResult;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiSyncPushData extends AbsApi
{
    private Context context;
    private String tasksJson;

    public ApiSyncPushData(Context context, String tasksJson) {
        this.context = context;
        this.tasksJson = tasksJson;
    }

    @Override
    public RequestParams getParams() {
        RequestParams requestParams = new RequestParams();
        // Prefixing with "" turns the int into decimal text. A null token on the next line would
        // go out as the text "null".
        requestParams.add("userId", "" + SharedPre.instance().getInt("userId"));
        requestParams.add("token", "" + SharedPre.instance().getString("token"));
        requestParams.add("tasksJson", tasksJson);
        return requestParams;
    }

    @Override
    public String getKeyUrl() {
        return "todoList/syncPushData";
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
            List<SyncResult> list = new ArrayList<SyncResult>();
            try {
            	// A missing DATA key returns the empty list. If the inherited jo were null, the
            	// resulting exception is caught below with the same outcome.
            	if (jo.has(DATA)) {
	                String data = getString(DATA);
	                // A JSON null data field arrives as the text "null", so it is treated like a
	                // missing one and yields the empty list.
	                if (data != null && !data.equals("null")) {
	                    JSONObject joData = new JSONObject(data);
	                    String strList = getStringByJSONObject(joData, "list");
	                    JSONArray ja = new JSONArray(strList);
	                    int len = ja.length();
	                    for (int i=0; i<len; i++) {
	                        // A non-object element throws here and ends the loop, so the list
	                        // keeps only the entries parsed before it.
	                        SyncResult syncResult = parseModel((JSONObject) ja.get(i));
	                        list.add(syncResult);
	                    }
	                }
            	}
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        private SyncResult parseModel(JSONObject joData) {
            SyncResult syncResult = new SyncResult();
            try {
                // For example, {"taskId":"a1","version":3,"succeed":true} gives a SyncResult with
                // those values. If a read fails, the earlier setters stay applied and the entry is
                // still returned.
                syncResult.setTaskId(getStringByJSONObject(joData, "taskId"));
                syncResult.setVersion(getIntByJSONObject(joData, "version"));
                syncResult.setSucceed(getBooleanByJSONObject(joData, "succeed"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return syncResult;
        }
    }
}
