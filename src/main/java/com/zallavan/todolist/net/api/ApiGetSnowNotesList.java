/*
 * Requests the list of snow notes for the stored userId and token as a POST and parses it into a
 * List of SnowNote. The parser reads the data object's "list" array and maps each element through
 * parseModelNote, in server order. A missing or "null" data value gives an empty list. An
 * exception midway leaves the notes parsed so far in the returned list.
 */
package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.SnowNote;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiGetSnowNotesList extends AbsApi
{
    @Override
    public RequestParams getParams()
    {
        RequestParams params = new RequestParams();
        // "" + turns the int into text, so a userId of 42 is sent as "42".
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
        return "todoList/getSnowNotesList";
    }
    
    public class thisParser extends ApiParser
    {
        @Override
        public Object parse(String result)
        {
            // Runs the base parsing before the jo field and DATA are read below.
            super.parse(result);
            List<SnowNote> list = new ArrayList<SnowNote>();
            
            try 
            {
                if(jo.has(DATA))
                {
                    String null_Check = getString(DATA);
                    // Missing data and the literal text "null" both return the empty list.
                    if(null_Check == null || null_Check.equals("null"))return list;
                    
                    // The local jo shadows the field for the rest of the block, so "list" is read
                    // from the data object, not the whole reply.
                    JSONObject jo = new JSONObject(null_Check);
                    String listStr = getStringByJSONObject(jo, "list");
                    
                    JSONArray ja = new JSONArray(listStr);
                    int size = ja.length();
                    for (int i = 0; i < size; i++)
                    {
                        // A non-object element throws ClassCastException, stopping the loop at the
                        // catch below with earlier notes kept.
                        list.add(parseModelNote((JSONObject)ja.get(i)));
                    }
                }
            } 
            catch (Exception e) { e.printStackTrace(); }
            
            return list;
        }

        private SnowNote parseModelNote(JSONObject data)
        {
            // Created before the try, so a SnowNote comes back even when a read fails; fields read
            // before the failure keep their values.
            SnowNote model = new SnowNote();
            
            try 
            {
                model.setId(getIntByJSONObject(data, "id"));
                model.setUserId(getIntByJSONObject(data, "userId"));
                model.setType(getIntByJSONObject(data, "type"));
                // The reply's "vipDouble" flag is stored through setDtnimDouble, beside the
                // headDouble flag read next.
                model.setDtnimDouble(getBooleanByJSONObject(data, "vipDouble"));
                model.setHeadDouble(getBooleanByJSONObject(data, "headDouble"));
                // taskId and tomatoId are read as strings, while id, userId and type are ints.
                model.setTaskId(getStringByJSONObject(data, "taskId"));
                model.setTomatoId(getStringByJSONObject(data, "tomatoId"));
                model.setNotes(getIntByJSONObject(data, "notes"));
                // time is read as a long, unlike the int fields above.
                model.setTime(getLongByJSONObject(data, "time"));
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
