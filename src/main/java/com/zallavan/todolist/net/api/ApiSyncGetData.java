package com.zallavan.todolist.net.api;

import android.content.Context;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.ServerTask;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiSyncGetData extends AbsApi {

    /**
     * Sent as "true" or "false". The two-argument constructor leaves it false.
     */
    private boolean isFirst;
    private Context context;
    private int syncNum;

    public ApiSyncGetData( Context context, int syncNum) {
        this.context = context;
        this.syncNum = syncNum;
        isFirst = false;
    }

    /**
     * Use this constructor to send isFirst as true; the other one always sends false.
     */
    public ApiSyncGetData( Context context, int syncNum,boolean isFirst) {
        this.context = context;
        this.syncNum = syncNum;
        this.isFirst = isFirst;
    }

    @Override
    public RequestParams getParams() {
        RequestParams param = new RequestParams();
        param.add("userId", SharedPre.instance().getInt("userId") + "");
        param.add("token", SharedPre.instance().getString("token") + "");
        param.add("syncNum", syncNum + "");
        param.add("isFirst", isFirst+"");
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
        return "todoList/syncGetData";
    }

    public class thisParser extends ApiParser {
        @Override
        public Object parse(String responseString) {
            super.parse(responseString);
            // Starts empty and is returned on every path, so callers never receive null.
            List<ServerTask> m = new ArrayList<>();
            try {
                if (jo.has(ApiParser.DATA)) {
                    String data = getString(ApiParser.DATA);
                    if (data == null || data.equals("null")) {
                        return m;
                    }
                    JSONObject jn = new JSONObject(data);

                    // With a list of three objects, the loop adds three ServerTasks in array
                    // order. An element that is not an object throws on the cast and ends the
                    // loop, keeping the tasks added before it.
                    String listStr = getStringByJSONObject(jn, "list");
                    JSONArray jsonArray = new JSONArray(listStr);
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject succSon = (JSONObject) jsonArray.get(i);
                        m.add(parseModel(succSon));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return m;
        }

        /**
         * Maps one task. Its own catch means a bad key leaves the later fields unset but still
         * returns the task to the list.
         */
        private ServerTask parseModel(JSONObject jn){
            ServerTask serverTask = new ServerTask();
            try {
                serverTask.setId(getIntByJSONObject(jn,"id"));
                serverTask.setUserId(getIntByJSONObject(jn,"userId"));
                serverTask.setTaskId(getStringByJSONObject(jn,"taskId"));
                serverTask.setCreateTime(getLongByJSONObject(jn,"createTime"));
                serverTask.setVersion(getIntByJSONObject(jn,"version"));
                serverTask.setSyncTime(getLongByJSONObject(jn,"syncTime"));
                serverTask.setDelete(getBooleanByJSONObject(jn,"delete"));
                serverTask.setTodoTime(getLongByJSONObject(jn,"todoTime"));
                serverTask.setComplete(getBooleanByJSONObject(jn,"complete"));
                serverTask.setSnowAdd(getIntByJSONObject(jn,"snowAdd"));
                serverTask.setTaskContent(getStringByJSONObject(jn,"taskContent"));
                serverTask.setTaskDescribe(getStringByJSONObject(jn,"taskDescribe"));
                serverTask.setSnowAssess(getIntByJSONObject(jn,"snowAssess"));
                serverTask.setReminderTime(getLongByJSONObject(jn,"reminderTime"));
                serverTask.setStandbyStr1(getStringByJSONObject(jn,"standbyStr1"));
                serverTask.setStandbyStr2(getStringByJSONObject(jn,"standbyStr2"));
                serverTask.setStandbyStr3(getStringByJSONObject(jn,"standbyStr3"));
                serverTask.setStandbyInt1(getIntByJSONObject(jn,"standbyInt1"));
                // taskSort is read as a double and narrowed to float. So 0.1 is stored as the
                // nearest float, 0.1f, and sort values that differ only past float precision
                // become equal.
                serverTask.setTaskSort((float)getDoubleByJSONObject(jn,"taskSort"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return serverTask;
        }
    }

}
