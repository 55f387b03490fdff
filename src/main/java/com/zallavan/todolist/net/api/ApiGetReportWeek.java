/*
 * Fetches the weekly analysis report as a list of card models, sending only the user, token and
 * tomato-module flag with no explicit time range. getParams reads those from SharedPre, the
 * overrides choose POST and the endpoint key, and getParser returns a new thisParser. That parser
 * takes data.list, converts each element with parseModel according to its modelType, and fills
 * chart cards through parseChartPointList and parseChartPointModel. Exceptions are caught and
 * printed at every level, so parse always hands back a list, possibly incomplete or containing
 * nulls.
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
 * 获取分析周报表
 */
public class ApiGetReportWeek extends AbsApi {
    @Override
    public RequestParams getParams() {
        RequestParams params = new RequestParams();
        // Values come from SharedPre at call time and become text by concatenation, e.g. userId 15
        // is sent as "15".
        params.add("userId", "" + SharedPre.instance().getInt("userId"));
        params.add("token", "" + SharedPre.instance().getString("token"));
        // The setting is sent as the text "true" or "false".
        params.add("showTomato", "" + SharedPre.instance().getBooleanDefTrue("set_tomato_module"));
        return params;
    }

    @Override
    public boolean isJsonPost() {
        return false;
    }

    @Override
    public ApiParser getParser() {
        // A new parser each call, bound to this request because thisParser is an inner class.
        return new thisParser();
    }

    @Override
    public HttpType getHttpType() {
        return HttpType.POST;
    }

    @Override
    public String getKeyUrl() {
        // Endpoint key relative to the base that AbsApi applies.
        return "todoList/getReportWeek";
    }

    @Override
    public JSONObject getParamsJson() {
        return null;
    }

    /**
     * parse yields a List<ReportModel> typed as Object, so callers need a cast.
     */
    public class thisParser extends ApiParser {

        @Override
        public Object parse(String response) {
            // The inherited jo is used on the following lines, so this call must set it from the
            // response first.
            super.parse(response);
            List<ReportModel> result = new ArrayList<>();
            try {
                // No data key means an empty list is returned.
                if (jo.has(DATA)) {
                    String dataStr = getString(DATA);
                    // Both an absent value and the text null end the parse with the empty list.
                    if (dataStr == null || dataStr.equals("null")) {
                        return result;
                    }
                    // data is parsed into an object and its list into an array; any failure goes
                    // to the catch, keeping cards already collected.
                    String listStr = getStringByJSONObject(new JSONObject(dataStr), "list");
                    JSONArray ja = new JSONArray(listStr);
                    int len = ja.length();
                    for (int k = 0; k < len; k++) {
                        // A card whose fields throw is returned as null and still added; a
                        // non-object element raises ClassCastException and ends the loop.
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
         * modelType selects the class: 1 image-text, 2 left/right statistics, 3 to 6 line, bar,
         * pie and radar charts with one shared field set, 88 a ReportModelVipGuide, other values a
         * bare ReportModel.
         */
        private ReportModel parseModel(JSONObject jo) {
            try {
                // e.g. modelType 6 builds a radar chart; each branch writes its own literal type
                // instead of copying this value.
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
                    // A malformed chartList throws before summary and layoutId are read, so the
                    // whole card comes back null.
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
                    // -1 flags the unknown card; no JSON fields are copied into it.
                    model.setModelType(-1);
                    return model;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only through the catch, since every branch returns.
            return null;
        }


        /**
         * JSONException propagates to parseModel's handler; an empty array returns an empty list.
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
                // The label is set first, so a value of "n/a" keeps the label and leaves the value
                // unset, while "8" becomes 8.0f.
                model.setValue(Float.parseFloat(getStringByJSONObject(jo, "value")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return model;
        }

    }
}
