/*
 * Sends a POST to the getSmsCodeByBind endpoint carrying the stored userId and token plus the
 * phone number given to the constructor. Its parser checks the data field but returns the empty
 * string on every path, so the result of a call carries nothing from the reply's content.
 */
package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiGetSmsCodeByBind extends AbsApi
{
    private String phoneNumber;
    public ApiGetSmsCodeByBind(String phoneNumber)
    {
        // The number is kept as given and sent unchanged by getParams.
        this.phoneNumber = phoneNumber;
    }
    
    @Override
    public RequestParams getParams()
    {
        RequestParams params = new RequestParams();
        params.add("userId", "" + SharedPre.instance().getInt("userId"));
        // The token is added as read, without the "" + conversion used on the userId line.
        params.add("token", SharedPre.instance().getString("token"));
        params.add("phoneNumber", phoneNumber);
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
        return "todoList/getSmsCodeByBind";
    }
    
    public class thisParser extends ApiParser
    {
        @Override
        public Object parse(String result)
        {
            super.parse(result);
            // Stays the empty string; nothing below assigns it, so the early return and the final
            // return both give "".
            String model = "";
            
            try 
            {
                // Only the presence and "null" check happen here; the data value itself is never
                // parsed.
                if(jo.has(DATA))
                {
                    String null_Check = getString(DATA);
                    if(null_Check == null || null_Check.equals("null"))return model;
                }
            } 
            catch (Exception e) { e.printStackTrace(); }
            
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
