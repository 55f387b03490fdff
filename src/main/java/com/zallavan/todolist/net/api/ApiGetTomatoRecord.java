package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.db.Tomato;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiGetTomatoRecord extends AbsApi {

    /**
     * userId and token are read from SharedPre on every call, so the values stored at the time of
     * the request are the ones sent.
     */
    @Override
    public RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.add("userId", "" + SharedPre.instance().getInt("userId"));
        params.add("token", "" + SharedPre.instance().getString("token"));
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
        return "todoList/getTomatoRecord";
    }

    public class thisParser extends ApiParser {
        @Override
        public Object parse(String object) {
            // jo is only consulted after super.parse has processed the raw reply.
            super.parse(object);
            List<Tomato> tomatoList = new ArrayList<>();
            try {
                if (jo.has(DATA)) {
                    String data = getString(DATA);
                    // No data, or the text "null", returns an empty list rather than null.
                    if (data == null || data.equals("null"))
                        return tomatoList;
                    JSONObject jO = new JSONObject(data);
                    String list = getStringByJSONObject(jO, "list");
                    // If "list" is missing or is not a JSON array, this throws and the empty list
                    // is returned.
                    JSONArray jsonArray = new JSONArray(list);
                    int length = jsonArray.length();
                    // For data {"list":[{...},{...}]} the loop adds two Tomato objects in server
                    // order. If the second element is not an object, the cast throws and the loop
                    // stops, so only the first is kept.
                    for (int i = 0; i < length; i++) {
                        Tomato model = parseModel((JSONObject) jsonArray.get(i));
                        tomatoList.add(model);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return tomatoList;
        }

        /**
         * Copies each server field into a new Tomato: durations and times are read as long, focus
         * and rest as booleans. If a getter throws, the later fields keep their defaults and the
         * partial Tomato is still returned.
         */
        private Tomato parseModel(JSONObject jO) {
            Tomato tomato = new Tomato();
            try {
                tomato.setId(getIntByJSONObject(jO, "id"));
                tomato.setUserId(getIntByJSONObject(jO, "userId"));
                tomato.setTomatoId(getStringByJSONObject(jO, "tomatoId"));
                tomato.setFocusDuration(getLongByJSONObject(jO, "focusDuration"));
                tomato.setRestDuration(getLongByJSONObject(jO, "restDuration"));
                tomato.setStartTime(getLongByJSONObject(jO, "startTime"));
                tomato.setEndTime(getLongByJSONObject(jO, "endTime"));
                tomato.setFocus(getBooleanByJSONObject(jO, "focus"));
                tomato.setRest(getBooleanByJSONObject(jO, "rest"));
                tomato.setTaskId(getStringByJSONObject(jO, "taskId"));
                tomato.setTaskContent(getStringByJSONObject(jO, "taskContent"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return tomato;
        }
    }
}
