/*
 * Fetches report cards for a start-to-end range, sending whether the tomato module is enabled, and
 * parses the reply into a list of card models. getParams builds the form from SharedPre values
 * plus the stored range, the overrides fix POST and the endpoint key, and getParser supplies a new
 * thisParser. That parser reads data.list, maps each entry through parseModel by its modelType,
 * and resolves chart points with parseChartPointList and parseChartPointModel. Each level catches
 * and prints its own exceptions, so a bad reply yields a shorter list, possibly holding null
 * entries, instead of an error.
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

/**
 * The range is fixed per instance; the user, token and tomato setting are read from SharedPre when
 * getParams runs.
 */
public class ApiGetReportTomato extends AbsApi {
    private long startTime;
    private long endTime;

    public ApiGetReportTomato(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public RequestParams getParams() {
        RequestParams params = new RequestParams();
        // Stored int and string are turned into text by concatenation, e.g. 7 becomes "7".
        params.add("userId", "" + SharedPre.instance().getInt("userId"));
        params.add("token", "" + SharedPre.instance().getString("token"));
        // Range bounds go out as decimal text, e.g. endTime 9000 becomes "9000", with no ordering
        // check between them.
        params.add("startTime", "" + startTime);
        params.add("endTime", "" + endTime);
        // The boolean becomes the text "true" or "false" through concatenation, read from the
        // set_tomato_module setting at request time.
        params.add("showTomato", "" + SharedPre.instance().getBooleanDefTrue("set_tomato_module"));
        return params;
    }

    @Override
    public boolean isJsonPost() {
        return false;
    }

    @Override
    public ApiParser getParser() {
        // Fresh parser per call; as an inner class it needs this enclosing request.
        return new thisParser();
    }

    @Override
    public HttpType getHttpType() {
        return HttpType.POST;
    }

    @Override
    public String getKeyUrl() {
        // Endpoint key relative to whatever base AbsApi applies.
        return "todoList/getReportTomato";
    }

    @Override
    public JSONObject getParamsJson() {
        return null;
    }

    /**
     * The list produced by parse is returned as Object, so callers cast it to List<ReportModel>.
     */
    public class thisParser extends ApiParser {

        @Override
        public Object parse(String response) {
            // Must come first: the inherited jo used on the next lines is read only after this
            // call.
            super.parse(response);
            List<ReportModel> result = new ArrayList<>();
            try {
                // Without a data key the result stays empty.
                if (jo.has(DATA)) {
                    String dataStr = getString(DATA);
                    // Covers both an absent value and the text null, returning the empty list
                    // early.
                    if (dataStr == null || dataStr.equals("null")) {
                        return result;
                    }
                    // Two parsing steps, data into an object and its list into an array; failure
                    // in either ends up in the catch and returns the cards collected before it.
                    String listStr = getStringByJSONObject(new JSONObject(dataStr), "list");
                    JSONArray ja = new JSONArray(listStr);
                    int len = ja.length();
                    for (int k = 0; k < len; k++) {
                        // A card whose fields throw comes back from parseModel as null and is
                        // added anyway; an element that is not a JSONObject throws
                        // ClassCastException and stops the loop.
                        ReportModel model = parseModel((JSONObject) ja.get(k));
                        result.add(model);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }


        /**
         * Branches on modelType: 1 image-text, 2 statistics with left and right halves, 3 to 6
         * line, bar, pie and radar charts reading identical fields, 88 a ReportModelVipGuide,
         * anything else a bare ReportModel.
         */
        private ReportModel parseModel(JSONObject jo) {
            try {
                // For example modelType 5 builds a pie chart; the stored type comes from each
                // branch's literal, not from this value.
                int type = getIntByJSONObject(jo, "modelType");
                if (type == 1) {
                    ReportModelImageText model = new ReportModelImageText();
                    model.setModelType(1);
                    model.setJumpUrl(getStringByJSONObject(jo, "jumpUrl"));
                    model.setTitle(getStringByJSONObject(jo, "title"));
                    model.setSubTitle(getStringByJSONObject(jo, "subTitle"));
                    model.setContent(getStringByJSONObject(jo, "content"));
                    model.setImageUrl(getStringByJSONObject(jo, "imageUrl"));
                    model.setBackColor(getStringByJSONObject(jo, "backColor"));
                    model.setLayoutId(getIntByJSONObject(jo, "layoutId"));
                    return model;
                } else if (type == 2) {
                    ReportModelStatistics model = new ReportModelStatistics();
                    model.setModelType(2);
                    model.setJumpUrl(getStringByJSONObject(jo, "jumpUrl"));
                    model.setLeftTitle(getStringByJSONObject(jo, "leftTitle"));
                    model.setLeftContent(getStringByJSONObject(jo, "leftContent"));
                    model.setLeftDataExplain(getStringByJSONObject(jo, "leftDataExplain"));
                    model.setLeftDataRate(getStringByJSONObject(jo, "leftDataRate"));
                    model.setLeftBackColor(getStringByJSONObject(jo, "leftBackColor"));

                    model.setRightTitle(getStringByJSONObject(jo, "rightTitle"));
                    model.setRightContent(getStringByJSONObject(jo, "rightContent"));
                    model.setRightDataExplain(getStringByJSONObject(jo, "rightDataExplain"));
                    model.setRightDataRate(getStringByJSONObject(jo, "rightDataRate"));
                    model.setRightBackColor(getStringByJSONObject(jo, "rightBackColor"));
                    return model;
                } else if (type == 3) {
                    ReportModelLineChart model = new ReportModelLineChart();
                    model.setModelType(3);
                    model.setJumpUrl(getStringByJSONObject(jo, "jumpUrl"));
                    model.setTitle(getStringByJSONObject(jo, "title"));
                    model.setSubTitle(getStringByJSONObject(jo, "subTitle"));
                    // If chartList is malformed the exception leaves parseModel's try before
                    // summary is read, and the whole card is returned as null.
                    model.setChartList(parseChartPointList(jo, "chartList"));
                    model.setSummary(getStringByJSONObject(jo, "summary"));
                    model.setLayoutId(getIntByJSONObject(jo, "layoutId"));
                    return model;
                } else if (type == 4) {
                    ReportModelBarChart model = new ReportModelBarChart();
                    model.setModelType(4);
                    model.setJumpUrl(getStringByJSONObject(jo, "jumpUrl"));
                    model.setTitle(getStringByJSONObject(jo, "title"));
                    model.setSubTitle(getStringByJSONObject(jo, "subTitle"));
                    model.setChartList(parseChartPointList(jo, "chartList"));
                    model.setSummary(getStringByJSONObject(jo, "summary"));
                    model.setLayoutId(getIntByJSONObject(jo, "layoutId"));
                    return model;
                } else if (type == 5) {
                    ReportModelPieChart model = new ReportModelPieChart();
                    model.setModelType(5);
                    model.setJumpUrl(getStringByJSONObject(jo, "jumpUrl"));
                    model.setTitle(getStringByJSONObject(jo, "title"));
                    model.setSubTitle(getStringByJSONObject(jo, "subTitle"));
                    model.setChartList(parseChartPointList(jo, "chartList"));
                    model.setSummary(getStringByJSONObject(jo, "summary"));
                    model.setLayoutId(getIntByJSONObject(jo, "layoutId"));
                    return model;
                } else if (type == 6) {
                    ReportModelRadarChart model = new ReportModelRadarChart();
                    model.setModelType(6);
                    model.setJumpUrl(getStringByJSONObject(jo, "jumpUrl"));
                    model.setTitle(getStringByJSONObject(jo, "title"));
                    model.setSubTitle(getStringByJSONObject(jo, "subTitle"));
                    model.setChartList(parseChartPointList(jo, "chartList"));
                    model.setSummary(getStringByJSONObject(jo, "summary"));
                    model.setLayoutId(getIntByJSONObject(jo, "layoutId"));
                    return model;
                } else if (type == 88) {
                    ReportModelVipGuide model = new ReportModelVipGuide();
                    model.setModelType(88);
                    model.setJumpUrl(getStringByJSONObject(jo, "jumpUrl"));
                    model.setContent(getStringByJSONObject(jo, "content"));
                    return model;
                } else {
                    ReportModel model = new ReportModel();
                    // -1 tags cards of unrecognised type; none of their JSON fields are copied.
                    model.setModelType(-1);
                    return model;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only reached through the catch, because every branch returns its model.
            return null;
        }


        /**
         * Declares JSONException rather than handling it, so parseModel's catch decides the
         * outcome; an empty array gives an empty list.
         */
        private List<ChartPoint> parseChartPointList(JSONObject jo, String name)
                throws JSONException {
            List<ChartPoint> result = new ArrayList<>();
            String listStr = getStringByJSONObject(jo, name);
            JSONArray ja = new JSONArray(listStr);
            int len = ja.length();
            for (int k = 0; k < len; k++) {
                ChartPoint model = parseChartPointModel((JSONObject) ja.get(k));
                result.add(model);
            }
            return result;
        }

        private ChartPoint parseChartPointModel(JSONObject jo) {
            ChartPoint model = new ChartPoint();
            try {
                model.setLabel(getStringByJSONObject(jo, "label"));
                // Label is assigned before the number is parsed, so "x" as value keeps the label
                // with the value unset, while "3.0" becomes 3.0f.
                model.setValue(Float.parseFloat(getStringByJSONObject(jo, "value")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return model;
        }

    }
}
