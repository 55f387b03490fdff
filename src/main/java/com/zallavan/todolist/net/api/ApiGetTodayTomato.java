package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.TodayTomato;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiGetTodayTomato extends AbsApi {

    /**
     * Both values are read from SharedPre each time this runs. The "" prefix turns the int userId
     * into decimal text, for example 42 becomes "42", and turns a null token into the text "null".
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

    /**
     * No JSON body is built; every value this call sends comes from getParams.
     */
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
        return "todoList/getTodayTomato";
    }

    public class thisParser extends ApiParser {
        @Override
        public Object parse(String object) {
            // jo and DATA are only used after super.parse has handled the raw reply text.
            super.parse(object);
            TodayTomato todayTomato = new TodayTomato();
            try {
                if (jo.has(DATA)) {
                    String data = getString(DATA);
                    // A null value and the text "null" both count as no data, so the empty model
                    // is returned.
                    if (data == null || data.equals("null"))
                        return todayTomato;
                    JSONObject jO = new JSONObject(data);
                    int tomatoNum = getIntByJSONObject(jO, "tomatoNum");//今日番茄数量
                    int tomatoSnowAdd = getIntByJSONObject(jO, "tomatoSnowAdd");//今日番茄增加的雪花数量

                    todayTomato.setTomatoNum(tomatoNum);
                    todayTomato.setTomatoSnowAdd(tomatoSnowAdd);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return todayTomato;
        }
    }

}
