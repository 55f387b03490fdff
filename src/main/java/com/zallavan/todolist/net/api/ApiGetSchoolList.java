/*
 * Requests the school list for the stored userId and token as a POST and parses the reply into a
 * List of School. The parser takes the "list" array inside the data object and maps each element
 * through parseModel, keeping the server's order. A missing or "null" data value gives an empty
 * list, and an exception partway through keeps the schools read so far.
 */
package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.School;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiGetSchoolList extends AbsApi
{
    @Override
    public RequestParams getParams()
    {
        RequestParams params = new RequestParams();
        // "" + turns the int userId into text, so 42 is sent as "42"; for the token, a null string
        // would become the text "null".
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
        return "todoList/getSchoolList";
    }
    
    public class thisParser extends ApiParser
    {
        @Override
        public Object parse(String result)
        {
            // Runs the base parsing before the jo field and DATA are read below.
            super.parse(result);
            List<School> list = new ArrayList<School>();
            
            try 
            {
                if(jo.has(DATA))
                {
                    String null_Check = getString(DATA);
                    // A missing data value and the literal text "null" both return the still-empty
                    // list.
                    if(null_Check == null || null_Check.equals("null"))return list;
                    
                    // The local jo shadows the field for the rest of the block, so "list" is
                    // looked up in the data object.
                    JSONObject jo = new JSONObject(null_Check);
                    String listStr = getStringByJSONObject(jo, "list");
                    
                    JSONArray ja = new JSONArray(listStr);
                    int size = ja.length();
                    for (int i = 0; i < size; i++)
                    {
                        // A non-object element throws ClassCastException, which ends the loop at
                        // the catch below with the earlier schools kept.
                        list.add(parseModel((JSONObject)ja.get(i)));
                    }
                }
            } 
            catch (Exception e) { e.printStackTrace(); }
            
            return list;
        }
        
        private School parseModel(JSONObject data)
        {
            // Created before the try so that a School is always returned; if one read fails,
            // fields read before it keep their values and the rest stay unset.
            School school = new School();
            
            try 
            {
                school.setId(getIntByJSONObject(data, "id"));
                school.setTitle(getStringByJSONObject(data, "title"));
                school.setSubTitle(getStringByJSONObject(data, "subTitle"));
                school.setUrl(getStringByJSONObject(data, "url"));
                school.setPriority(getIntByJSONObject(data, "priority"));
                school.setPvFromApp(getIntByJSONObject(data, "pvFromApp"));
            }
            catch(Exception e){ e.printStackTrace(); }
            
            return school;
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
