/*
 * Requests task report cards for a start-to-end range and turns the server's JSON reply into a
 * list of card models. AbsApi callers take the form fields from getParams, the POST method and
 * endpoint key from the other overrides, and a fresh thisParser from getParser. The parser walks
 * data.list and hands each element to parseModel, which picks a ReportModel subclass by the
 * numeric modelType. Chart cards send their chartList through parseChartPointList and
 * parseChartPointModel. Errors are printed and swallowed at each level, so parse always returns a
 * list, which may be short or hold nulls.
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
 * Keeps only the two bounds given at construction; userId and token are read from SharedPre inside
 * getParams, so they reflect the stored values at the moment the request is built.
 */
public class ApiGetReportTask extends AbsApi {
    private long startTime;
    private long endTime;

    public ApiGetReportTask(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public RequestParams getParams() {
        RequestParams params = new RequestParams();
        // Concatenation with an empty string turns the stored int into text, e.g. 42 becomes "42".
        params.add("userId", "" + SharedPre.instance().getInt("userId"));
        params.add("token", "" + SharedPre.instance().getString("token"));
        // The bounds are sent as plain decimal text exactly as passed, e.g. 1700 becomes "1700";
        // nothing here checks that startTime is below endTime.
        params.add("startTime", startTime + "");
        params.add("endTime", endTime + "");
        return params;
    }

    @Override
    public ApiParser getParser() {
        // A new instance on each call, created from this request object because thisParser is an
        // inner class.
        return new thisParser();
    }

    @Override
    public boolean isJsonPost() {
        return false;
    }

    @Override
    public HttpType getHttpType() {
        return HttpType.POST;
    }

    @Override
    public String getKeyUrl() {
        return "todoList/getReportTask";
    }

    @Override
    public JSONObject getParamsJson() {
        return null;
    }

    /**
     * parse returns a List<ReportModel> typed as Object, so callers must cast it.
     */
    public class thisParser extends ApiParser {

        @Override
        public Object parse(String response) {
            // The inherited jo is read straight after this call, so this call has to run first to
            // set it from the response text.
            super.parse(response);
            List<ReportModel> result = new ArrayList<>();
            try {
                // A reply without the data key gives an empty list rather than an error.
                if (jo.has(DATA)) {
                    String dataStr = getString(DATA);
                    // Treats a missing data value and the literal text null alike, returning the
                    // empty list.
                    if (dataStr == null || dataStr.equals("null")) {
                        return result;
                    }
                    // data is reparsed from its string form, then its list field reparsed as an
                    // array; a malformed step jumps to the catch and the cards added so far are
                    // returned.
                    String listStr = getStringByJSONObject(new JSONObject(dataStr), "list");
                    JSONArray ja = new JSONArray(listStr);
                    int len = ja.length();
                    for (int k = 0; k < len; k++) {
                        // parseModel gives null when a card's fields throw, and that null is still
                        // added, so callers may meet null entries; a non-object element throws
                        // ClassCastException and ends the loop.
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
         * modelType 1 builds an image-text card, 2 a left/right statistics card, 3 to 6 line, bar,
         * pie and radar charts that share one field set, 88 a ReportModelVipGuide, and any other
         * value a bare ReportModel.
         */
        private ReportModel parseModel(JSONObject jo) {
            try {
                // e.g. modelType 4 takes the bar-chart branch; each branch sets the type from its
                // own literal rather than copying the JSON value.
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
                    // A bad chartList throws out of parseChartPointList before summary and
                    // layoutId are read, so the whole card becomes null, not just its chart.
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
                } else { // 未知的卡片类型
                    ReportModel model = new ReportModel();
                    // -1 marks the card for callers; no other field is read, so a modelType of 7
                    // yields an empty card.
                    model.setModelType(-1);
                    return model;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after a caught exception, since every branch above returns.
            return null;
        }


        /**
         * Lets JSONException escape to parseModel's handler instead of catching it; an empty array
         * gives an empty list.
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
                // The label is set before the value, so a non-numeric value such as "abc" keeps
                // the label and leaves the value unset, while "12.5" becomes 12.5f.
                model.setValue(Float.parseFloat(getStringByJSONObject(jo, "value")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return model;
        }

    }
}
