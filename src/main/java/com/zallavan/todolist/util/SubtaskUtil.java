/*
 * Converts a task's subtasks between a list of SubTask objects and one marker-delimited string. It
 * also derives completion flags and progress from that list. packageSubtasks and splitSubtaskList
 * are the two directions of the string format, and the other subtask methods parse with
 * splitSubtaskList and, where needed, rebuild with packageSubtasks. A separate set of methods
 * keeps each task's collapse state in a most-recent-first JSON list under the "subtaskShrinkList"
 * preference.
 */
package com.zallavan.todolist.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.ShrinkState;
import com.zallavan.todolist.model.SubTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubtaskUtil {

    /**
     * The list is trimmed before the new entry is inserted, so after an add it can hold
     * MAX_SHRINK_NUM + 1 entries, that is 16.
     */
    private static final int MAX_SHRINK_NUM = 15; // 保存的折叠状态数量上限

    // 示例 ： - [ ]item1[end] - [ ]item12
    public static String packageSubtasks(List<SubTask> subtaskList) {
        if (subtaskList == null || subtaskList.size() == 0) {
            return "";
        }
        String subtaskString = "";
        for (int i = 0; i < subtaskList.size(); i++) {
            if (!TextUtils.isEmpty(subtaskList.get(i).getSubtaskContent())) {
                String checkStatus;
                if (subtaskList.get(i).isComplete()) {
                    checkStatus = "- [x]";
                } else {
                    checkStatus = "- [ ]";
                }
                String item = checkStatus + subtaskList.get(i).getSubtaskContent();
                if (i != subtaskList.size() - 1) {
                    item = item + "[end] -"; // 最后一个item不用分隔符
                }
                subtaskString += item;
            }
        }
        return subtaskString;
    }

    /**
     * Returns an empty list for a null or empty string, or for one with no status marker.
     * Otherwise it splits on "[end] -" and keeps only pieces that contain a marker. Each kept
     * piece is read as its first 5 characters for the status and the rest for the content. For
     * example, "- [x]a[end] -- [ ]b" gives done "a" and open "b". Trailing empty pieces from a
     * final separator are discarded by split.
     */
    public static List<SubTask> splitSubtaskList(String subtaskStr) {
        List<SubTask> subtaskList = new ArrayList<>();
        if (TextUtils.isEmpty(subtaskStr)) {
            return subtaskList;
        }
        if (subtaskStr.contains("- [ ]") || subtaskStr.contains("- [x]")) {
            if (!subtaskStr.contains("[end] -")) {
                // This assumes the marker opens the string. The contains check only guarantees
                // that a marker appears somewhere, which also ensures the length is at least 5.
                String checkState = subtaskStr.substring(0, 5);
                String content = subtaskStr.substring(5);
                subtaskList.add(new SubTask(checkState.equals("- [x]"), content));
                return subtaskList;
            }
            String[] tabStateArray = subtaskStr.split("\\[end] -");
            for (String itemStr : tabStateArray) {
                if (itemStr.contains("- [ ]") || itemStr.contains("- [x]")) {
                    String checkState = itemStr.substring(0, 5);
                    String content = itemStr.substring(5);
                    subtaskList.add(new SubTask(checkState.equals("- [x]"), content));
                }
            }
        }
        return subtaskList;
    }

    public static boolean isSubtasksComplete(String subtaskStr) {
        return isSubtasksComplete(splitSubtaskList(subtaskStr));
    }

    /**
     * Returns false for a null or empty list, so a task without subtasks never counts as having
     * them all complete. Otherwise it is true only when every item is complete.
     */
    public static boolean isSubtasksComplete(List<SubTask> subtaskList) {
        if (subtaskList == null || subtaskList.size() == 0) {
            return false;
        }
        for (int i = 0; i < subtaskList.size(); i++) {
            if (!subtaskList.get(i).isComplete()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts completed items against the list size; for example, 2 done out of 3 gives "2/3". A
     * null or empty list returns null rather than "0/0".
     */
    public static String getSubtasksRate(List<SubTask> subtaskList) {
        if (subtaskList == null || subtaskList.size() == 0) {
            return null;
        }
        int total = subtaskList.size();
        int completed = 0;
        for (int i = 0; i < subtaskList.size(); i++) {
            if (subtaskList.get(i).isComplete()) {
                completed++;
            }
        }
        return completed + "/" + total;
    }

    /**
     * Both counts are floats, so the division is not integer division: 2 of 3 gives about 0.667.
     * An empty list returns 0 instead of dividing by zero.
     */
    public static float getSubtasksRateFloat(List<SubTask> subtaskList) {
        if (subtaskList == null || subtaskList.size() == 0) {
            return 0.0f;
        }
        float total = subtaskList.size();
        float completed = 0;
        for (int i = 0; i < subtaskList.size(); i++) {
            if (subtaskList.get(i).isComplete()) {
                completed++;
            }
        }
        return completed / total;
    }

    /**
     * When nothing parses, the input is returned unchanged, so null, empty or unmarked strings
     * pass through. Otherwise the string is rebuilt by packageSubtasks, which also drops items
     * with empty content.
     */
    public static String setSubtasksComplete(String subtaskStr, boolean complete) {
        List<SubTask> subtaskList = splitSubtaskList(subtaskStr);
        if (subtaskList == null || subtaskList.size() == 0) {
            return subtaskStr;
        }
        for (int i = 0; i < subtaskList.size(); i++) {
            subtaskList.get(i).setComplete(complete);
        }
        return packageSubtasks(subtaskList);
    }

    /**
     * Keeps a most-recent-first list. Any existing entry for taskId is removed, entries past
     * MAX_SHRINK_NUM are cut from the oldest end, and the new state is inserted at index 0 before
     * the list is saved as JSON.
     */
    public static void addSubtaskShrinkState(String taskId, int state) {
        List<ShrinkState> shrinkStateList = querySubtaskShrinkStateList();
        if (shrinkStateList.size() > 0) {
            for (int i = 0; i < shrinkStateList.size(); i++) {
                if (taskId.equals(shrinkStateList.get(i).getTaskId())) {
                    shrinkStateList.remove(i);
                    break;
                }
            }
            while (shrinkStateList.size() > MAX_SHRINK_NUM) {
                shrinkStateList.remove(shrinkStateList.size() - 1);
            }
        }
        shrinkStateList.add(0, new ShrinkState(taskId, state));
        String newStr = JSON.toJSONString(shrinkStateList);
        LogHelper.i(SubtaskUtil.class, "addSubtaskShrinkState newStr = " + newStr);
        SharedPre.instance().setString("subtaskShrinkList", newStr);
    }

    /**
     * Scans the list from the newest entry and returns -1 when taskId has no stored state.
     */
    public static int querySubtaskShrinkState(String taskId) {
        List<ShrinkState> shrinkStateList = querySubtaskShrinkStateList();
        LogHelper.i(SubtaskUtil.class, "querySubtaskShrinkState shrinkStateList = " + shrinkStateList.toString());
        if (shrinkStateList.size() > 0) {
            for (int i = 0; i < shrinkStateList.size(); i++) {
                if (taskId.equals(shrinkStateList.get(i).getTaskId())) {
                    return shrinkStateList.get(i).getState();
                }
            }
        }
        return -1;
    }

    /**
     * The list is read back with org.json field by field. A missing taskId becomes null and a
     * missing or non-integer state becomes 0. If parsing fails part way, the entries read before
     * the failure are still returned.
     */
    public static List<ShrinkState> querySubtaskShrinkStateList() {
        String listString = SharedPre.instance().getString("subtaskShrinkList");
        List<ShrinkState> shrinkStateList = new ArrayList<>();
        if (!TextUtils.isEmpty(listString)) {
            try {
                JSONArray array = new JSONArray(listString);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = (JSONObject) array.get(i);
                    ShrinkState shrinkState = new ShrinkState();
                    shrinkState.setTaskId(getStringByJSONObject(jsonObject, "taskId"));
                    shrinkState.setState(getIntByJSONObject(jsonObject, "state"));
                    shrinkStateList.add(shrinkState);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return shrinkStateList;
    }

    private static int getIntByJSONObject(JSONObject json, String key) {
        if (json.has(key)) {
            try {
                return json.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    private static String getStringByJSONObject(JSONObject json, String key) {
        String result = null;
        if (json.has(key)) {
            try {
                result = json.getString(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
