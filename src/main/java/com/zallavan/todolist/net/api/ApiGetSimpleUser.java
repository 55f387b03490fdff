/*
 * Requests a short user profile for the stored userId and token as a POST and parses the reply
 * into one User. The parser turns the data object into a User through parseModel. When data is
 * absent, "null" or not object text, an empty User is returned instead, so parse hands back a User
 * object whenever it returns.
 */
package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.User;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiGetSimpleUser extends AbsApi
{
    @Override
    public RequestParams getParams()
    {
        RequestParams params = new RequestParams();
        // "" + turns the int into text, for example 42 into "42".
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
        return "todoList/getSimpleUser";
    }
    
    public class thisParser extends ApiParser
    {
        @Override
        public Object parse(String result)
        {
            super.parse(result);
            // Starts as a fresh User, so every exit below hands back a User rather than null.
            User model = new User();
            
            try 
            {
                if(jo.has(DATA))
                {
                    String null_Check = getString(DATA);
                    if(null_Check == null || null_Check.equals("null"))return model;
                    
                    JSONObject jo = new JSONObject(null_Check);
                    // parseModel catches its own field errors, so only a data value that is not
                    // object text reaches the catch here.
                    model = parseModel(jo);
                }
            } 
            catch (Exception e) { e.printStackTrace(); }
            
            return model;
        }
        
        private User parseModel(JSONObject data)
        {
            User model = new User();
            
            try 
            {
                // A failure on any key stops the reads there; fields already set stay, and later
                // ones keep the User's starting values.
                model.setUserId(getIntByJSONObject(data, "userId"));
                model.setUserName(getStringByJSONObject(data, "userName"));
                model.setHead(getStringByJSONObject(data, "head"));
                model.setSex(getIntByJSONObject(data, "sex"));
                // The reply's "vip" flag is stored through setDoublemint.
                model.setDoublemint(getBooleanByJSONObject(data, "vip"));
                // Read as a long, unlike the int fields around it.
                model.setVipDeadTime(getLongByJSONObject(data, "vipDeadTime"));
                model.setTotalRechargeMouth(getIntByJSONObject(data, "totalRechargeMouth"));
                model.setTotalRechargeNum(getIntByJSONObject(data, "totalRechargeNum"));
                model.setSnow(getIntByJSONObject(data, "snow"));
                model.setUsedSnow(getIntByJSONObject(data, "usedSnow"));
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
