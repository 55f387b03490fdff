/*
 * Builds a POST request for a report summary from the stored userId, token and tomato-module
 * setting, and turns the reply into a list of ReportModel cards. The inner parser reads the
 * reply's data object, walks its "list" array and hands each element to parseModel. parseModel
 * picks a ReportModel subclass by modelType and copies that type's fields; the four chart types
 * also build a chartList through parseChartPointList and parseChartPointModel. Exceptions are
 * caught at three depths. A bad point keeps only what was read, a bad card becomes a null entry,
 * and a bad list stops the loop with the cards read so far kept.
 */
package com.zallavan.todolist.net.api;

import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.ChartPoint;
import com.zallavan.todolist.model.ReportModel;
import com.zallavan.todolist.model.ReportModelBarChart;
import com.zallavan.todolist.model.ReportModelImageText;
import com.zallavan.todolist.model.ReportModelLineChart;
import com.zallavan.todolist.model.ReportModelPieChart;
import com.zallavan.todolist.model.ReportModelRadarChart;
import com.zallavan.todolist.model.ReportModelStatistics;
import com.zallavan.todolist.model.ReportModelVipGuide;
import com.zallavan.todolist.net.AbsApi;
import com.zallavan.todolist.net.ApiParser;
import com.zallavan.todolist.net.HttpType;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiGetReportYesterdaySummary extends AbsApi
{
    @Override
    public RequestParams getParams()
    {
        RequestParams params = new RequestParams();
        // "" + turns the stored int into its decimal text, so a userId of 42 is sent as "42"; on
        // the token line a null string would become the text "null".
        params.add("userId", "" + SharedPre.instance().getInt("userId"));
        params.add("token", "" + SharedPre.instance().getString("token"));
        // The boolean goes out as the text "true" or "false" under showTomato, next to the
        // credentials.
        params.add("showTomato", "" + SharedPre.instance().getBooleanDefTrue("set_tomato_module"));
        return params;
    }
    
    @Override
    public ApiParser getParser()
    {
        // A new inner parser is made on each call; as a non-static inner class it is bound to this
        // API object.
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
        return "todoList/getReportYesterdaySummary";
    }
    
    /**
     * Turns the reply text into a List of ReportModel, which is empty when the reply has no usable
     * data.
     */
    public class thisParser extends ApiParser
    {
        @Override
        public Object parse(String result)
        {
            // Runs the base parsing first, because the checks below read the jo field and DATA
            // rather than the raw result text.
            super.parse(result);
            List<ReportModel> list = new ArrayList<ReportModel>();
            
            try 
            {
                // A reply without the data key yields the empty list rather than an error.
                if(jo.has(DATA))
                {
                    String null_Check = getString(DATA);
                    // Both a missing value and the literal text "null" count as no data and give
                    // back the empty list.
                    if(null_Check == null || null_Check.equals("null"))return list;
                    
                    // This local jo shadows the field of the same name for the rest of the block,
                    // so the "list" lookup below reads the data object, not the whole reply.
                    JSONObject jo = new JSONObject(null_Check);
                    String listStr = getStringByJSONObject(jo, "list");
                    
                    // From here on, any exception jumps to the catch below, for example when
                    // "list" is not array text or an element is not an object; cards added before
                    // that point stay in the returned list.
                    JSONArray ja = new JSONArray(listStr);
                    int size = ja.length();
                    for (int i = 0; i < size; i++)
                    {
                        // Cards keep the order of the server's array; a null returned by
                        // parseModel is added as an entry like any other.
                        list.add(parseModel((JSONObject)ja.get(i)));
                    }
                }
            } 
            catch (Exception e) { e.printStackTrace(); }
            
            return list;
        }
        
        // modelType: 1 image/text, 2 statistics, 3 line, 4 bar, 5 pie, 6 radar, 88 VIP guide
        private ReportModel parseModel(JSONObject data)
        {
            try
            {
                // The whole type choice rests on this one int; for example 4 selects a bar chart,
                // while 7 or 0 falls through to the final branch.
                int modelType = getIntByJSONObject(data, "modelType");
                if(modelType == 1)
                {
                    ReportModelImageText model = new ReportModelImageText();
                    // The type is set from the literal rather than copied from the reply, so it
                    // always matches the subclass created in this branch.
                    model.setModelType(1);
                    model.setJumpUrl(getStringByJSONObject(data, "jumpUrl"));
                    model.setTitle(getStringByJSONObject(data, "title"));
                    model.setSubTitle(getStringByJSONObject(data, "subTitle"));
                    model.setContent(getStringByJSONObject(data, "content"));
                    model.setImageUrl(getStringByJSONObject(data, "imageUrl"));
                    model.setBackColor(getStringByJSONObject(data, "backColor"));
                    // layoutId is read only for the image/text and chart cards; the statistics and
                    // VIP guide branches never set it.
                    model.setLayoutId(getIntByJSONObject(data, "layoutId"));
                    return model;
                }
                else if(modelType == 2)
                {
                    // A statistics card holds two halves, each with title, content, data
                    // explanation, rate and background color, read from left- and right-prefixed
                    // keys.
                    ReportModelStatistics model = new ReportModelStatistics();
                    model.setModelType(2);
                    model.setJumpUrl(getStringByJSONObject(data, "jumpUrl"));
                    model.setLeftTitle(getStringByJSONObject(data, "leftTitle"));
                    model.setLeftContent(getStringByJSONObject(data, "leftContent"));
                    model.setLeftDataExplain(getStringByJSONObject(data, "leftDataExplain"));
                    model.setLeftDataRate(getStringByJSONObject(data, "leftDataRate"));
                    model.setLeftBackColor(getStringByJSONObject(data, "leftBackColor"));
                    model.setRightTitle(getStringByJSONObject(data, "rightTitle"));
                    model.setRightContent(getStringByJSONObject(data, "rightContent"));
                    model.setRightDataExplain(getStringByJSONObject(data, "rightDataExplain"));
                    model.setRightDataRate(getStringByJSONObject(data, "rightDataRate"));
                    model.setRightBackColor(getStringByJSONObject(data, "rightBackColor"));
                    return model;
                }
                else if(modelType == 3)
                {
                    // Types 3 to 6 read the same keys and differ only in the subclass created, so
                    // a field added to one chart branch is missing from the others unless it is
                    // copied there too.
                    ReportModelLineChart model = new ReportModelLineChart();
                    model.setModelType(3);
                    model.setJumpUrl(getStringByJSONObject(data, "jumpUrl"));
                    model.setTitle(getStringByJSONObject(data, "title"));
                    model.setSubTitle(getStringByJSONObject(data, "subTitle"));
                    // If chartList is not valid array text, parseChartPointList throws; the whole
                    // card then goes to the catch below and null is returned for it.
                    model.setChartList(parseChartPointList(data, "chartList"));
                    model.setSummary(getStringByJSONObject(data, "summary"));
                    model.setLayoutId(getIntByJSONObject(data, "layoutId"));
                    return model;
                }
                else if(modelType == 4)
                {
                    ReportModelBarChart model = new ReportModelBarChart();
                    model.setModelType(4);
                    model.setJumpUrl(getStringByJSONObject(data, "jumpUrl"));
                    model.setTitle(getStringByJSONObject(data, "title"));
                    model.setSubTitle(getStringByJSONObject(data, "subTitle"));
                    model.setChartList(parseChartPointList(data, "chartList"));
                    model.setSummary(getStringByJSONObject(data, "summary"));
                    model.setLayoutId(getIntByJSONObject(data, "layoutId"));
                    return model;
                }
                else if(modelType == 5)
                {
                    ReportModelPieChart model = new ReportModelPieChart();
                    model.setModelType(5);
                    model.setJumpUrl(getStringByJSONObject(data, "jumpUrl"));
                    model.setTitle(getStringByJSONObject(data, "title"));
                    model.setSubTitle(getStringByJSONObject(data, "subTitle"));
                    model.setChartList(parseChartPointList(data, "chartList"));
                    model.setSummary(getStringByJSONObject(data, "summary"));
                    model.setLayoutId(getIntByJSONObject(data, "layoutId"));
                    return model;
                }
                else if(modelType == 6)
                {
                    ReportModelRadarChart model = new ReportModelRadarChart();
                    model.setModelType(6);
                    model.setJumpUrl(getStringByJSONObject(data, "jumpUrl"));
                    model.setTitle(getStringByJSONObject(data, "title"));
                    model.setSubTitle(getStringByJSONObject(data, "subTitle"));
                    model.setChartList(parseChartPointList(data, "chartList"));
                    model.setSummary(getStringByJSONObject(data, "summary"));
                    model.setLayoutId(getIntByJSONObject(data, "layoutId"));
                    return model;
                }
                else if(modelType == 88)
                {
                    // The VIP guide card carries only a jump URL and content text.
                    ReportModelVipGuide model = new ReportModelVipGuide();
                    model.setModelType(88);
                    model.setJumpUrl(getStringByJSONObject(data, "jumpUrl"));
                    model.setContent(getStringByJSONObject(data, "content"));
                    return model;
                }
                else
                {
                    // An unknown type still yields a card: a plain ReportModel marked -1. For
                    // example, a modelType of 7 gives one entry with type -1 and no other fields
                    // set.
                    ReportModel model = new ReportModel();
                    model.setModelType(-1);
                    return model;
                }
            }
            catch(Exception e){ e.printStackTrace(); }
            // Reached only after an exception in one of the branches above; the caller adds this
            // null to its list.
            return null;
        }
        
        /**
         * Reads the array under key str as text and parses each element into a ChartPoint in array
         * order. A JSONException, or a ClassCastException from a non-object element, is not caught
         * here and reaches parseModel.
         */
        private List<ChartPoint> parseChartPointList(JSONObject data, String str) throws JSONException
        {
            List<ChartPoint> list = new ArrayList<ChartPoint>();
            
            String listStr = getStringByJSONObject(data, str);
            JSONArray ja = new JSONArray(listStr);
            int size = ja.length();
            for (int i = 0; i < size; i++)
            {
                list.add(parseChartPointModel((JSONObject)ja.get(i)));
            }
            
            return list;
        }
        
        private ChartPoint parseChartPointModel(JSONObject data)
        {
            // The point is created before the try, so one is returned even when its fields can't
            // be read.
            ChartPoint point = new ChartPoint();
            
            try 
            {
                point.setLabel(getStringByJSONObject(data, "label"));
                String valueStr = getStringByJSONObject(data, "value");
                // Text such as "12.5" becomes 12.5f. Non-numeric text throws NumberFormatException
                // and a null string throws NullPointerException; both are caught below, leaving
                // the label already read and the value as ChartPoint starts it.
                point.setValue(Float.parseFloat(valueStr));
            }
            catch(Exception e){ e.printStackTrace(); }
            
            return point;
        }
    }

    @Override
    public boolean isJsonPost()
    {
        // Returns false, matching getParamsJson, which supplies no JSON body for this request.
        return false;
    }

    @Override
    public JSONObject getParamsJson()
    {
        // No JSON body; the request's fields come from getParams.
        return null;
    }
}
