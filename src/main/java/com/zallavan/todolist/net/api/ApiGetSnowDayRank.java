/*
 * Requests a ranking list for the stored userId and token as a POST and parses it into a List of
 * BoardUser. Each element of the data object's "list" array becomes one BoardUser, in the order
 * the server sends them. A missing or "null" data value yields an empty list. An exception partway
 * through keeps the users already added.
 */
package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.BoardUser;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiGetSnowDayRank extends AbsApi
{
    @Override
    public RequestParams getParams()
    {
        RequestParams params = new RequestParams();
        // "" + turns the int userId into decimal text, so 42 is sent as "42".
        params.add("userId", "" + SharedPre.instance().getInt("userId"));
        params.add("token", "" + SharedPre.instance().getString("token"));
        return params;
    }
    
    @Override
    public ApiParser getParser()
    {
        return new thisParser();
    }
    
    @Override
    public HttpType getHttpType()
    {
        return HttpType.POST;
    }
    
    @Override
    public String getKeyUrl()
    {
        return "todoList/getSnowDayRank";
    }
    
    public class thisParser extends ApiParser
    {
        @Override
        public Object parse(String result)
        {
            // Runs the base parsing before the jo field and DATA are read below.
            super.parse(result);
            List<BoardUser> list = new ArrayList<BoardUser>();
            
            try 
            {
                if(jo.has(DATA))
                {
                    String null_Check = getString(DATA);
                    // Missing data and the literal text "null" both return the empty list.
                    if(null_Check == null || null_Check.equals("null"))return list;
                    
                    // The local jo shadows the field for the rest of the block, so "list" is read
                    // from the data object.
                    JSONObject jo = new JSONObject(null_Check);
                    String listStr = getStringByJSONObject(jo, "list");
                    
                    JSONArray ja = new JSONArray(listStr);
                    int size = ja.length();
                    for (int i = 0; i < size; i++)
                    {
                        // Rank order is the array order; a non-object element throws
                        // ClassCastException and ends the loop with earlier users kept.
                        list.add(parseModel((JSONObject)ja.get(i)));
                    }
                }
            } 
            catch (Exception e) { e.printStackTrace(); }
            
            return list;
        }
        
        private BoardUser parseModel(JSONObject data)
        {
            // Created before the try, so a BoardUser is returned even if a field read fails;
            // fields read before the failure stay set.
            BoardUser model = new BoardUser();
            
            try 
            {
                model.setUserId(getIntByJSONObject(data, "userId"));
                model.setUserHead(getStringByJSONObject(data, "userHead"));
                model.setUserName(getStringByJSONObject(data, "userName"));
                // The reply's "vip" flag is stored through setDtnim.
                model.setDtnim(getBooleanByJSONObject(data, "vip"));
                model.setSex(getIntByJSONObject(data, "sex"));
                // todayAdd is read as an int count from the entry.
                model.setTodayAdd(getIntByJSONObject(data, "todayAdd"));
            }
            catch(Exception e){ e.printStackTrace(); }
            
            return model;
        }
    }

    @Override
    public boolean isJsonPost()
    {
        return false;
    }

    @Override
    public JSONObject getParamsJson()
    {
        return null;
    }
}
