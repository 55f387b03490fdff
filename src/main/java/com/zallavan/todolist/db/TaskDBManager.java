/*
 * Reads and writes the current user's to-do rows, where each job takes the user id from the
 * SharedPre key "userId", and mirrors task reminders into the system calendar. Most public methods
 * hand a Runnable to GeekThreadPools and return their result through dbHandler, either as
 * obtainMessage(what, …) or as sendEmptyMessage(what). A few plain methods run on the caller's
 * thread: queryTasksBySelectDate2, queryTasksRecently2, queryRepeatTasks(int, String),
 * getSystemCalendar and the two trans* converters. Local writes stamp a row's status as add,
 * update or delete and move its anchor; sync1DataHandle, sync2DataHandle, sync2GetNeedTaskList and
 * sync3DataHandle then use those stamps and the saved maxVersion to exchange rows with the server.
 * Reminders go through calendarReminderAdd, calendarReminderUpdate and calendarReminderDelete,
 * which keep one calender-event row per task id beside the system calendar entry.
 */
package com.zallavan.todolist.db;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zallavan.todolist.Application;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.CalendarScheme;
import com.zallavan.todolist.model.ChartPoint;
import com.zallavan.todolist.model.DistinctRepeatId;
import com.zallavan.todolist.model.Lunar;
import com.zallavan.todolist.model.MonthListTask;
import com.zallavan.todolist.model.RepeatGroup;
import com.zallavan.todolist.model.RepeatRule;
import com.zallavan.todolist.model.ServerTask;
import com.zallavan.todolist.model.Solar;
import com.zallavan.todolist.model.SubTask;
import com.zallavan.todolist.model.SyncResult;
import com.zallavan.todolist.model.WatchTask;
import com.zallavan.todolist.model.WatchTaskRequest;
import com.zallavan.todolist.service.HmDeviceManager;
import com.zallavan.todolist.util.CalendarEventUtils;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.LunarSolarUtil;
import com.zallavan.todolist.util.SubtaskUtil;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.widget.TodoChromeMenu;
import com.zallavan.todolist.widget.calendarview.Calendar;
import com.geek.thread.GeekThreadPools;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton reached through instance(). It keeps no per-user state of its own, so
 * every job reads the user id and settings from SharedPre when it runs.
 */
public class TaskDBManager {

    /**
     * volatile so that a thread skipping the lock in instance() sees a fully constructed object
     * and not a partly written reference.
     */
    private static volatile TaskDBManager sTaskDBManager;

    /**
     * Double-checked locking: the outer null test avoids taking the lock once the instance exists.
     * The inner test stops two threads that both saw null from each building an instance.
     */
    public static TaskDBManager instance() {
        if (sTaskDBManager == null) {
            synchronized (TaskDBManager.class) {
                if (sTaskDBManager == null) {
                    sTaskDBManager = new TaskDBManager();
                }
            }
        }
        return sTaskDBManager;
    }

    /**
     * Taken once when the singleton is built, from Application.sContext as it is at that moment,
     * and shared by every job this class submits.
     */
    private AppDatabase appDatabase = AppDatabase.getInstance(Application.sContext);

    /**
     * Posts the DAO's like-search for keyword, scoped to the current user, and sends the resulting
     * list as the message obj.
     */
    public void searchTaskByLike(Handler dbHandler, int what, String keyword) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");

                List<Task> taskList = appDatabase.taskDao().searchTaskByLike(userId, keyword);
                Message message = dbHandler.obtainMessage(what, taskList);
                message.sendToTarget();
            }
        });
    }

    /**
     * Looks up rows by the string task id and replies with only the first match, or with a null
     * obj when the query returns nothing.
     */
    public void queryTaskByTaskId(Handler dbHandler, int what, String taskId) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");

                List<Task> taskList = appDatabase.taskDao().queryTaskByTaskId(userId, taskId);

                Task task_database = null;
                if (taskList != null && taskList.size() > 0) {
                    task_database = taskList.get(0);
                }
                Message message = dbHandler.obtainMessage(what, task_database);
                message.sendToTarget();
            }
        });
    }

    /**
     * Async wrapper around queryTasksBySelectDate2 with isWidget fixed to false. arg1 carries
     * isDateChange as 1 or 0 so the receiver can tell a date switch from a refresh.
     */
    public void queryTasksBySelectDate(Handler dbHandler, int what, long selectedCalendarTimeInMillis, boolean isDateChange, int from) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                Message message = dbHandler.obtainMessage(what, isDateChange ? 1 : 0, 0, queryTasksBySelectDate2(selectedCalendarTimeInMillis, false, from));
                message.sendToTarget();
            }
        });
    }

    /**
     * Builds one day's list: rows for the date string of selectedTime, plus system-calendar events
     * for that day when subscribed. Completed rows are left out only when the relevant "show
     * complete" setting is off. Both settings default to true, and the widget and app screens each
     * use their own setting.
     */
    public List<Task> queryTasksBySelectDate2(long selectedTime, boolean isWidget, int from) {
        int userId = SharedPre.instance().getInt("userId");
        boolean set_show_complete_task_widget = SharedPre.instance().getBooleanDefTrue("set_show_complete_task_in_widget");
        boolean set_show_complete_task = SharedPre.instance().getBooleanDefTrue("set_show_complete_task");

        List<Task> taskList;
        // from == 3 always takes the query that includes completed rows, whatever the two settings
        // say. Example: widget call with set_show_complete_task_in_widget off and from 3 still
        // uses queryTasksByDate_ComBot.
        if ((isWidget && set_show_complete_task_widget) || (!isWidget && set_show_complete_task)
                || from == 3 ) {
            taskList = appDatabase.taskDao().queryTasksByDate_ComBot(userId,
                    DateUtil.getDateStrYmd(selectedTime));
        } else {
            taskList = appDatabase.taskDao().queryTasksByDate_ComBot_unCom(userId,
                    DateUtil.getDateStrYmd(selectedTime));
        }

        // 日历服务日程表
        if (SharedPre.instance().getBoolean("calendar_subscribe_open") && Util.hasCalenderPermission(Application.sContext)
                && (from == 0
                || from == 1
                || from == 3) ) {

            long start_time = DateUtil.getZeroTime(selectedTime);
            long end_time = DateUtil.getFrontTime(start_time, 1);

            List<CalenderEvent> eventsInSystemCalendar = getSystemCalendar(start_time, end_time);
            List<Task> tasksToList_calendarSystem = transCalenderToTask(eventsInSystemCalendar, DateUtil.getZeroTime(selectedTime));
            // Calendar events are appended after the database rows as Task objects with id 0 whose
            // taskId holds the system event id (see transCalenderToTask). Callers cannot find
            // these by row id.
            taskList.addAll(tasksToList_calendarSystem);
        }
        return taskList;
    }

    /**
     * Builds the watch payload: near-term tasks, with repeat groups trimmed, turned into
     * WatchTask, serialized as WatchTaskRequest JSON and shrunk until it fits the byte cap. The
     * JSON string itself is the message obj.
     */
    public void queryTasksForWatch(Handler dbHandler, int what) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Row cap passed to queryTasksRecentlyForHM, so at most 30 rows enter the trimming
                // and size loop.
                int cutNum = 30;

                int userId = SharedPre.instance().getInt("userId");

                // The watch has its own scope setting, default 7, separate from the 30 used by
                // queryTasksRecently2.
                int next_schedule_scope = SharedPre.instance().getInt("set_next_schedule_show_scope_watch", 7);
                int repeat_task_show_max_num = SharedPre.instance().getInt("set_repeat_task_show_max_num", 2);

                long todayTime = new Date().getTime();
                long start_time = DateUtil.getZeroTime(todayTime);
                // Unlike queryTasksRecently2, there is no +3 extra here, and end_time is run
                // through getZeroTime.
                long end_time = DateUtil.getZeroTime(DateUtil.getFrontTime(todayTime, next_schedule_scope));

                 List<Task> tasksToListRecently = appDatabase.taskDao()
                        .queryTasksRecentlyForHM(userId, start_time, end_time, cutNum);

                List<WatchTask> watchTasksToListRecently;

                // 查询近期重复组
                 List<DistinctRepeatId> repeatIdListByDate = appDatabase.taskDao().queryRecently_distinctRepeatId(userId,
                        start_time, end_time);
                // Collects, for every distinct repeat id in the window, the rows
                // queryTaskRecently_byRepeatId returns for that group. These are the only repeat
                // rows allowed to stay in the list.
                List<Task> repeatTaskList = new ArrayList<>();
                for (int i = 0; i < repeatIdListByDate.size(); i++) {
                    List<Task> taskRecentlyList = appDatabase.taskDao().queryTaskRecently_byRepeatId(userId,
                            start_time, end_time, repeatIdListByDate.get(i).getRepeatId(), repeat_task_show_max_num);

                    if (taskRecentlyList != null) {
                        // Caps each group at repeat_task_show_max_num even if the DAO returns
                        // more. Default 2: a daily group with 7 rows in the window contributes 2.
                        for (int r = 0; r < taskRecentlyList.size() && r < repeat_task_show_max_num; r++) {
                            repeatTaskList.add(taskRecentlyList.get(r));
                        }
                    }
                }
                // Walks backwards so remove(i) only shifts rows already checked. A forward loop
                // would skip the row after each removal.
                for (int i = tasksToListRecently.size() - 1; i >= 0 ; i--) {
                    // standbyStr1 holds the repeat id. Rows where it is empty or the literal
                    // string "null" are single tasks and are never trimmed.
                    if (!TextUtils.isEmpty(tasksToListRecently.get(i).getStandbyStr1())
                            && !tasksToListRecently.get(i).getStandbyStr1().equals("null")) {
                        // 重复组,查看是否有需要显示的 不需显示则跳过列表
                         boolean needShow = false;
                        for (int s = 0; s < repeatTaskList.size() ; s++) {
                            if (repeatTaskList.get(s).getId() == tasksToListRecently.get(i).getId()) {
                                needShow = true;
                                break;
                            }
                        }
                        if (!needShow) {
                            tasksToListRecently.remove(i);
                        }
                    }
                }

                // Overdue and no-date rows are not added here, unlike the phone list.
                watchTasksToListRecently = transWatchTask(tasksToListRecently);

                // Becomes true after the first size cut. It changes the multiple-of-3 rule below
                // and is also sent to the watch inside WatchTaskRequest.
                boolean doReCut = false;
                // Re-serializes after every removal, because the byte length can only be checked
                // on the finished JSON.
                while (true) {
                    List<Integer> comList = new ArrayList<>();
                    for (int i = 0; i < watchTasksToListRecently.size(); i++) {
                        comList.add(watchTasksToListRecently.get(i).getI());
                    }
                    // comList repeats each WatchTask's getI() value, in list order, alongside the
                    // full task objects.
                    WatchTaskRequest requestModel = new WatchTaskRequest(comList, watchTasksToListRecently, doReCut);
                    String taskList_watch_str = JSON.toJSONString(requestModel);

                    int bytelength = HmDeviceManager.getByteLength(taskList_watch_str);
                    LogHelper.i(TaskDBManager.this.getClass(), "HM start length = " + bytelength);
                    // Payloads over 850 bytes, as counted by HmDeviceManager.getByteLength, lose
                    // their last task and are measured again. An empty list still gets serialized,
                    // so the loop ends once the wrapper alone fits.
                    if (bytelength > 850) {
                        LogHelper.i(TaskDBManager.this.getClass(), "HM length = " + bytelength + "  need cut");
                        watchTasksToListRecently.remove(watchTasksToListRecently.size() - 1);
                        doReCut = true;
                    } else {
                        // After any cut, a list longer than 3 whose size is a multiple of 3 drops
                        // one more. Example: 10 tasks overflow, 9 fit, 9 % 3 == 0 so one more goes
                        // and 8 are sent. Without a cut, 9 are sent unchanged.
                        if (doReCut && watchTasksToListRecently.size() > 3 && watchTasksToListRecently.size() % 3 == 0) {
                            LogHelper.i(TaskDBManager.this.getClass(), "HM length = " + bytelength + "  need cut2");
                            watchTasksToListRecently.remove(watchTasksToListRecently.size() - 1);
                        } else {
                            LogHelper.i(TaskDBManager.this.getClass(), "HM queryTasksForWatch = " + taskList_watch_str);
                            Message message = dbHandler.obtainMessage(what, taskList_watch_str);
                            message.sendToTarget();
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Null input gives an empty list. Each Task is copied through WatchTask.cloneTask, one
     * WatchTask per row and in the same order.
     */
    private List<WatchTask> transWatchTask(List<Task> tasksToList_database) {
        List<WatchTask> watchTaskList = new ArrayList<>();
        if (tasksToList_database == null) {
            return watchTaskList;
        }
        for (int i = 0; i < tasksToList_database.size(); i++) {
            WatchTask  watchTask = new WatchTask();
            watchTask.cloneTask(tasksToList_database.get(i));
            watchTaskList.add(watchTask);
        }
        return watchTaskList;
    }

    /**
     * Marks each id in comList complete for tasks finished on the watch. Rows not found, already
     * completed or being deleted are skipped, so repeated ids are harmless. Unlike
     * updateIsCompleteById, no calendar reminder is touched.
     */
    public void completeTaskFromHM(Handler dbHandler, int what, List<Integer> comList) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");

                for (int i = 0; i < comList.size(); i++) {
                    List<Task> taskList = appDatabase.taskDao().queryTaskById(userId, comList.get(i));
                    if (taskList != null && taskList.size() > 0) {
                        Task task = taskList.get(0);
                        // Skipping here also keeps the anchor of an already completed row from
                        // being bumped again.
                        if (task.isDeleting() || task.isComplete()) {
                            continue;
                        }
                        appDatabase.taskDao().updateIsCompleteById(userId,task.getId(), true);

                        int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
                        // Sync marker rule used by every local write: if the row is currently
                        // synced, it gets an anchor one past the user's maximum, so the next
                        // upload sees it as newest. A row still waiting to upload keeps its
                        // anchor. Status becomes "update".
                        appDatabase.taskDao().updateTaskStatus(userId,task.getTaskId(),
                                "update",
                                task.isStatusSync() ? maxAnchor + 1 : task.getAnchor());
                        LogHelper.i(TaskDBManager.this.getClass(), "【更新事件FromHM】isComplete变更，更新状态为update");
                    }
                }
                // dbHandler may be null here; the reply is skipped in that case.
                if (dbHandler != null) {
                    dbHandler.sendEmptyMessage(what);
                }
            }
        });
    }

    /**
     * Convenience overload for the app list, with isWidget false.
     */
    public void queryTasksRecently(Handler dbHandler, int what, boolean isDateChange) {
        queryTasksRecently(dbHandler,what,isDateChange,false);
    }

    /**
     * Builds the upcoming list for the chosen view mode. Rows run from today's start through scope
     * + 3 days, repeat groups are trimmed, overdue rows from the last 30 days go first and no-date
     * rows go last. Runs on the caller's thread.
     */
    public List<Task> queryTasksRecently2(boolean isWidget) {
        int userId = SharedPre.instance().getInt("userId");
        boolean set_show_complete_task_widget = SharedPre.instance().getBooleanDefTrue("set_show_complete_task_in_widget");
        boolean set_show_complete_task = SharedPre.instance().getBooleanDefTrue("set_show_complete_task");
        int next_schedule_scope = SharedPre.instance().getInt("set_next_schedule_show_scope", 30);
        int repeat_task_show_max_num = SharedPre.instance().getInt("set_repeat_task_show_max_num", 2);

        long todayTime = new Date().getTime();
        long start_time = DateUtil.getZeroTime(todayTime);
        // Scope defaults to 30. Three days are added on top, so the default window reaches
        // getFrontTime(today, 33) after getZeroTime.
        long end_time = DateUtil.getZeroTime(DateUtil.getFrontTime(todayTime, next_schedule_scope + 3));
        // Overdue rows are sought between this point 30 days back and start_time.
        long overdue_start_time = DateUtil.getZeroTime(DateUtil.getFrontTime(todayTime, -30));

        List<Task> tasksToListRecently;

        // View mode ≤ 0 or 1 means all tasks, 2 means the none_category queries, and any other
        // value means a single category whose id is in category_list_mode_2020217.
        int viewMode = SharedPre.instance().getInt("todo_view_mode_2020217");

        if (viewMode <= 0 || viewMode == 1) {
            if ((isWidget && set_show_complete_task_widget) || (!isWidget && set_show_complete_task)) {
                tasksToListRecently = appDatabase.taskDao().queryTasksRecently(userId, start_time, end_time);
            } else {
                tasksToListRecently = appDatabase.taskDao().queryTasksRecentlyNoCom(userId, start_time, end_time);
            }

            // 查询近期重复组
            List<DistinctRepeatId> repeatIdListByDate = appDatabase.taskDao().queryRecently_distinctRepeatId(userId,
                    start_time, end_time);
            // Same trimming as the watch: only rows returned per repeat group, each group capped
            // at repeat_task_show_max_num, may stay.
            List<Task> repeatTaskList = new ArrayList<>();
            for (int i = 0; i < repeatIdListByDate.size(); i++) {
                List<Task> taskRecentlyList = appDatabase.taskDao().queryTaskRecently_byRepeatId(userId,
                        start_time, end_time, repeatIdListByDate.get(i).getRepeatId(), repeat_task_show_max_num);

                if (taskRecentlyList != null) {
                    for (int r = 0; r < taskRecentlyList.size() && r < repeat_task_show_max_num; r++) {
                        repeatTaskList.add(taskRecentlyList.get(r));
                    }
                }
            }
            // Trimming runs before overdue and no-date rows are added, so those added rows are
            // never limited by the per-group cap.
            for (int i = tasksToListRecently.size() - 1; i >= 0 ; i--) {
                if (!TextUtils.isEmpty(tasksToListRecently.get(i).getStandbyStr1())
                        && !tasksToListRecently.get(i).getStandbyStr1().equals("null")) {
                    // 重复组,查看是否有需要显示的 不需显示则跳过列表
                    boolean needShow = false;
                    for (int s = 0; s < repeatTaskList.size() ; s++) {
                        if (repeatTaskList.get(s).getId() == tasksToListRecently.get(i).getId()) {
                            needShow = true;
                            break;
                        }
                    }
                    if (!needShow) {
                        tasksToListRecently.remove(i);
                    }
                }
            }

            // 过期
            List<Task> overdueTasksList = appDatabase.taskDao().queryTasksRecently_overdue(userId,
                    start_time, overdue_start_time);
            // Inserted at index 0, so overdue rows appear ahead of the window's rows in the order
            // the DAO returned them.
            tasksToListRecently.addAll(0, overdueTasksList);

            // 无日期任务显示
            if (SharedPre.instance().getBooleanDefTrue("set_no_date_task_show")) {
                // No-date rows are shown by default. Their completed ones follow
                // set_no_date_com_task_show, which also defaults to true, and not the main
                // show-complete setting.
                List<Task> noDateList;
                if (SharedPre.instance().getBooleanDefTrue("set_no_date_com_task_show")) {
                    noDateList = appDatabase.taskDao().queryTasksRecentlyNoDate(userId);
                } else {
                    noDateList = appDatabase.taskDao().queryTasksRecentlyNoDate_hideCom(userId);
                }
                tasksToListRecently.addAll(noDateList);
            }
        } else if (viewMode == 2) {
            // Mode 2 uses the none_category variant of every query in this branch, including the
            // repeat-group and overdue ones, so the trimming set matches the main list.
            if ((isWidget && set_show_complete_task_widget) || (!isWidget && set_show_complete_task)) {
                tasksToListRecently = appDatabase.taskDao().queryTasksRecently_none_category(userId, start_time, end_time);
            } else {
                tasksToListRecently = appDatabase.taskDao().queryTasksRecently_none_category_noCom(userId, start_time, end_time);
            }

            // 查询近期重复组
            List<DistinctRepeatId> repeatIdListByDate = appDatabase.taskDao().queryRecently_distinctRepeatId_none_category(userId,
                    start_time, end_time);
            // Repeat set for mode 2, filled from the none_category repeat queries.
            List<Task> repeatTaskList = new ArrayList<>();
            for (int i = 0; i < repeatIdListByDate.size(); i++) {
                List<Task> taskRecentlyList = appDatabase.taskDao().queryTaskRecently_byRepeatId_none_category(userId,
                        start_time, end_time, repeatIdListByDate.get(i).getRepeatId(), repeat_task_show_max_num);

                if (taskRecentlyList != null) {
                    for (int r = 0; r < taskRecentlyList.size() && r < repeat_task_show_max_num; r++) {
                        repeatTaskList.add(taskRecentlyList.get(r));
                    }
                }
            }
            // Reverse walk for the same reason as in mode 1.
            for (int i = tasksToListRecently.size() - 1; i >= 0 ; i--) {
                if (!TextUtils.isEmpty(tasksToListRecently.get(i).getStandbyStr1())
                        && !tasksToListRecently.get(i).getStandbyStr1().equals("null")) {
                    // 重复组,查看是否有需要显示的 不需显示则跳过列表
                    boolean needShow = false;
                    for (int s = 0; s < repeatTaskList.size() ; s++) {
                        if (repeatTaskList.get(s).getId() == tasksToListRecently.get(i).getId()) {
                            needShow = true;
                            break;
                        }
                    }
                    if (!needShow) {
                        tasksToListRecently.remove(i);
                    }
                }
            }

            // 过期
            List<Task> overdueTasksList = appDatabase.taskDao().queryTasksRecently_overdue_none_category(userId,
                    start_time, overdue_start_time);
            // Overdue rows for mode 2 also go to the front.
            tasksToListRecently.addAll(0, overdueTasksList);

            // 无日期任务显示
            if (SharedPre.instance().getBooleanDefTrue("set_no_date_task_show")) {
                // No-date rows for mode 2 come from queryTasksNoDateNoCategory or its _hideCom
                // variant.
                List<Task> noDateList;
                if (SharedPre.instance().getBooleanDefTrue("set_no_date_com_task_show")) {
                    noDateList = appDatabase.taskDao().queryTasksNoDateNoCategory(userId);
                } else {
                    noDateList = appDatabase.taskDao().queryTasksNoDateNoCategory_hideCom(userId);
                }
                tasksToListRecently.addAll(noDateList);
            }
        } else {// 分类id
            // Any mode other than 0, 1 or 2 takes the category id from this setting and passes it
            // to every query in this branch.
            int category_id = SharedPre.instance().getInt("category_list_mode_2020217");
            if ((isWidget && set_show_complete_task_widget) || (!isWidget && set_show_complete_task)) {
                // Main rows for the chosen category, with or without completed ones.
                tasksToListRecently = appDatabase.taskDao().queryTasksRecently(userId, start_time, end_time, category_id);
            } else {
                tasksToListRecently = appDatabase.taskDao().queryTasksRecently_noCom(userId, start_time, end_time, category_id);
            }

            // 查询近期重复组
            List<DistinctRepeatId> repeatIdListByDate = appDatabase.taskDao().queryRecently_distinctRepeatId(userId,
                    start_time, end_time, category_id);
            // Repeat set for the chosen category, filled by the queryTaskRecently_byRepeatId
            // overload that also takes category_id.
            List<Task> repeatTaskList = new ArrayList<>();
            for (int i = 0; i < repeatIdListByDate.size(); i++) {
                List<Task> taskRecentlyList = appDatabase.taskDao().queryTaskRecently_byRepeatId(userId,
                        start_time, end_time, category_id, repeatIdListByDate.get(i).getRepeatId(), repeat_task_show_max_num);

                if (taskRecentlyList != null) {
                    for (int r = 0; r < taskRecentlyList.size() && r < repeat_task_show_max_num; r++) {
                        repeatTaskList.add(taskRecentlyList.get(r));
                    }
                }
            }
            for (int i = tasksToListRecently.size() - 1; i >= 0 ; i--) {
                if (!TextUtils.isEmpty(tasksToListRecently.get(i).getStandbyStr1())
                        && !tasksToListRecently.get(i).getStandbyStr1().equals("null")) {
                    // 重复组,查看是否有需要显示的 不需显示则跳过列表
                    boolean needShow = false;
                    for (int s = 0; s < repeatTaskList.size() ; s++) {
                        if (repeatTaskList.get(s).getId() == tasksToListRecently.get(i).getId()) {
                            needShow = true;
                            break;
                        }
                    }
                    if (!needShow) {
                        tasksToListRecently.remove(i);
                    }
                }
            }

            // 过期
            List<Task> overdueTasksList = appDatabase.taskDao().queryTasksRecently_overdue(userId,
                    start_time, overdue_start_time, category_id);
            // Overdue rows for the category go to the front as in the other modes.
            tasksToListRecently.addAll(0, overdueTasksList);

            // 无日期任务显示
            if (SharedPre.instance().getBooleanDefTrue("set_no_date_task_show")) {
                List<Task> noDateList;
                if (SharedPre.instance().getBooleanDefTrue("set_no_date_com_task_show")) {
                    noDateList = appDatabase.taskDao().queryTasksRecentlyNoDate(userId, category_id);
                } else {
                    noDateList = appDatabase.taskDao().queryTasksRecentlyNoDate_hideCom(userId, category_id);
                }
                // No-date rows for the category are appended last.
                tasksToListRecently.addAll(noDateList);
            }
        }
        // The list is returned as built; the caller owns it and may change it.
        return tasksToListRecently;
    }

    /**
     * Async wrapper around queryTasksRecently2. The list is the obj and isDateChange is arg1 as 1
     * or 0.
     */
    public void queryTasksRecently(Handler dbHandler, int what, boolean isDateChange, boolean isWidget) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                Message message = dbHandler.obtainMessage(what, isDateChange ? 1 : 0, 0, queryTasksRecently2(isWidget));
                message.sendToTarget();
            }
        });
    }

    /**
     * Builds exactly seven ChartPoints, one per day starting at the first Calendar in
     * currentWeekList, from queryCompleteSnowSumPerDay. A null week list replies with an empty
     * list.
     */
    public void queryTasksChartSelectDate(Handler dbHandler, int what, List<Calendar> currentWeekList) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                List<ChartPoint> newList = new ArrayList<>();
                if (currentWeekList == null) {
                    Message message = dbHandler.obtainMessage(what, newList);
                    message.sendToTarget();
                    return;
                }

                // Only the first and last entries set the query range; the daily loop below always
                // runs 7 days from the first entry.
                long start_time = currentWeekList.get(0).getTimeInMillis();
                long end_time = currentWeekList.get(currentWeekList.size() - 1).getTimeInMillis();
                LogHelper.i(TaskDBManager.this.getClass(), "ddd currentWeekList " + currentWeekList.toString());

                // The last day is widened to getDayEndTime so that day's sums are included.
                List<ChartPoint> pointList = appDatabase.taskDao().queryCompleteSnowSumPerDay(userId,
                        DateUtil.getZeroTime(start_time), DateUtil.getDayEndTime(end_time));

                java.util.Calendar beginCalendar = new GregorianCalendar();
                beginCalendar.setTimeInMillis(start_time);
                // Days are matched by comparing the yyyy-MM-dd string from DateUtil.getDateStrYmd
                // with each point's label.
                for (int c = 0; c < 7; c++) {
                    String dayStr = DateUtil.getDateStrYmd(beginCalendar.getTimeInMillis());
                    boolean hasPoint = false;
                    for (int i = 0; i < pointList.size(); i++) {
                        if (dayStr.equals(pointList.get(i).getLabel())) {
                            newList.add(pointList.get(i));
                            hasPoint = true;
                            break;
                        }
                    }
                    // Days with no point get value 0.0 so the chart always has 7 bars. Example:
                    // points only for day 1 and day 3 give [v1, 0, v3, 0, 0, 0, 0].
                    if (!hasPoint) {
                        ChartPoint chartPoint = new ChartPoint();
                        chartPoint.setLabel(dayStr);
                        chartPoint.setValue(0.0f);
                        newList.add(chartPoint);
                    }
                    beginCalendar.add(java.util.Calendar.DAY_OF_MONTH, 1);
                }

                Message message = dbHandler.obtainMessage(what, newList);
                message.sendToTarget();
            }
        });
    }

    /**
     * Month widget data: maps each day's start millis, as a String, to the day's MonthListTask
     * list. System-calendar events are added when needCalendarSystem, the subscription and
     * permission all allow.
     */
    public void queryTasksCalendarWidget(Handler dbHandler, int what, long min_time, long max_time, boolean needCalendarSystem) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                Map<String, List<MonthListTask>> monthMap = new HashMap<>();
                // A zero bound means no range was given; an empty map is sent back at once.
                if (min_time == 0 || max_time == 0) {
                    Message message = dbHandler.obtainMessage(what, monthMap);
                    message.sendToTarget();
                    return;
                }

                // Both bounds are cut to getZeroTime before querying and counting days.
                long start_time = DateUtil.getZeroTime(min_time);
                long end_time = DateUtil.getZeroTime(max_time);

                // 数据库 查询本月
                List<Task> taskList;
                // set_month_view_only_show_uncom chooses whether completed rows are merged in. In
                // the else branch they are placed ahead of the uncompleted ones.
                if (SharedPre.instance().getBoolean("set_month_view_only_show_uncom")) {
                    taskList = appDatabase.taskDao().queryTasksThisMonthUnCom(userId, start_time, end_time);
                } else {
                    taskList = appDatabase.taskDao().queryTasksThisMonthUnCom(userId, start_time, end_time);
                    taskList.addAll(0, appDatabase.taskDao().queryTasksThisMonthCom(userId, start_time, end_time));
                }

                java.util.Calendar calendar = java.util.Calendar.getInstance();
                calendar.setTimeInMillis(start_time);

                // Falls back to 10 days if DateUtil.daysBetween throws ParseException. The loop
                // then covers 10 days from start_time.
                int day_num = 10;
                try {
                    day_num = DateUtil.daysBetween(start_time, end_time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Each pass moves calendar one day with Calendar.DATE, starting at start_time.
                for (int t = 0; t < day_num; t++) {
                    // 该月全部天数
                    String dayStr = DateUtil.getDateStrYmd(calendar.getTimeInMillis());

                    List<MonthListTask> databaseTasksDay = null;
                    // Matching rows are removed from taskList once cloned, so later days scan
                    // fewer rows. The backward walk adds them to the day list in reverse taskList
                    // order.
                    for (int i = taskList.size() - 1; i >= 0 ; i--) {
                        if (DateUtil.isSameDay(calendar.getTimeInMillis(), taskList.get(i).getTodoTime())) {
                            if (databaseTasksDay == null) {
                                databaseTasksDay = new ArrayList<>();
                            }
                            databaseTasksDay.add(new MonthListTask().cloneTask(taskList.get(i)));
                            taskList.remove(i);
                        }
                    }

                    // 日历插入 查询本日
                    boolean calendar_subscribe_open = SharedPre.instance().getBoolean("calendar_subscribe_open");

                    // The subscription setting is read again for every day; only the permission
                    // check and the event query depend on the date.
                    if (needCalendarSystem && calendar_subscribe_open && Util.hasCalenderPermission(Application.sContext)) {
                        long calendar_start_time = DateUtil.getZeroTime(calendar.getTimeInMillis());
                        long calendar_end_time = DateUtil.getFrontTime(calendar_start_time, 1);
                        List<CalenderEvent> eventsInSystemCalendar = getSystemCalendar(calendar_start_time, calendar_end_time);
                        if (eventsInSystemCalendar != null && eventsInSystemCalendar.size() > 0) {
                            if (databaseTasksDay == null) {
                                databaseTasksDay = new ArrayList<>();
                            }
                            List<MonthListTask> tasksToList_calendarSystem = transCalenderToMonthListTask(eventsInSystemCalendar, calendar_start_time);
                            databaseTasksDay.addAll(tasksToList_calendarSystem);
                        }
                    }

                    // Days with no task and no event store null, not an empty list; readers must
                    // handle null values.
                    monthMap.put(String.valueOf(calendar.getTimeInMillis()), databaseTasksDay);
                    calendar.add(java.util.Calendar.DATE, 1);
                }

                Message message = dbHandler.obtainMessage( what, monthMap);
                message.sendToTarget();
            }
        });
    }

    /**
     * Builds a com.zallavan Calendar for each entry of currentWeekList, with a scheme JSON holding
     * the completion percentage and, optionally, that day's tasks and system events. Results are
     * keyed by Calendar.toString().
     */
    public void queryTasksCalendarByDate(Handler dbHandler, int what, List<Calendar> currentWeekList,
                                         boolean needTaskList, boolean needCalendarSystem) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                Map<String, Calendar> calendarMap = new HashMap<>();
                if (currentWeekList == null) {
                    Message message = dbHandler.obtainMessage(what, calendarMap);
                    message.sendToTarget();
                    return;
                }

                long start_time = currentWeekList.get(0).getTimeInMillis();
                long end_time = currentWeekList.get(currentWeekList.size() - 1).getTimeInMillis();

                // Range is widened to the first day's start and the last day's end so the per-day
                // counts cover whole days.
                start_time = DateUtil.getZeroTime(start_time);
                end_time = DateUtil.getDayEndTime(end_time);

                // 数据库 查询周所有 雪覆盖率
                List<ChartPoint> pointList = appDatabase.taskDao().queryTaskNumPerDay(userId,
                        start_time, end_time);
                // Second count query: completed rows per day, matched by label against the
                // all-rows counts.
                List<ChartPoint> pointList_complete = appDatabase.taskDao().queryTaskCompleteNumPerDay(userId,
                        start_time, end_time);
                // 数据库 查询周所有 列表
                List<Task> taskList;
                if (SharedPre.instance().getBoolean("set_month_view_only_show_uncom")) {
                    taskList = appDatabase.taskDao().queryTasksThisMonthUnCom(userId, start_time, end_time);
                } else {
                    taskList = appDatabase.taskDao().queryTasksThisMonthUnCom(userId, start_time, end_time);
                    taskList.addAll(0, appDatabase.taskDao().queryTasksThisMonthCom(userId, start_time, end_time));
                }

                java.util.Calendar calendar = new GregorianCalendar();
                calendar.setTimeInMillis(start_time);

                // Runs once per week entry but steps calendar one day at a time from start_time.
                // The entries' own dates are not used after the range is taken.
                for (int c = 0; c < currentWeekList.size(); c++) {
                    // 该周每天雪覆盖率
                    String dayStr = DateUtil.getDateStrYmd(calendar.getTimeInMillis());

                    // Zero when the day has no point. The percent step below turns that into -1.
                    float allNum = 0;
                    for (int i = 0; i < pointList.size(); i++) {
                        if (dayStr.equals(pointList.get(i).getLabel())) {
                            allNum = pointList.get(i).getValue();
                            break;
                        }
                    }
                    float comNum = 0;
                    for (int i = 0; i < pointList_complete.size(); i++) {
                        if (dayStr.equals(pointList_complete.get(i).getLabel())) {
                            comNum = pointList_complete.get(i).getValue();
                            break;
                        }
                    }

                    // 该周全部天数
                    List<MonthListTask> databaseTasksDay = null;
                    // With needTaskList false the loop still walks every row but collects none, so
                    // databaseTasksDay stays null for the day.
                    for (int i = taskList.size() - 1; i >= 0 ; i--) {
                        if (needTaskList) {
                            if (DateUtil.isSameDay(calendar.getTimeInMillis(), taskList.get(i).getTodoTime())) {
                                if (databaseTasksDay == null) {
                                    databaseTasksDay = new ArrayList<>();
                                }
                                databaseTasksDay.add(new MonthListTask().cloneTask(taskList.get(i)));
                                taskList.remove(i);
                            }
                        }
                    }

                    // 日历插入 查询周每天
                    boolean calendar_subscribe_open = SharedPre.instance().getBoolean("calendar_subscribe_open");

                    // System events need needTaskList as well, so a percent-only request never
                    // queries the system calendar.
                    if (needTaskList && needCalendarSystem && calendar_subscribe_open
                            && Util.hasCalenderPermission(Application.sContext)) {
                        long calendar_start_time = DateUtil.getZeroTime(calendar.getTimeInMillis());
                        long calendar_end_time = DateUtil.getFrontTime(calendar_start_time, 1);
                        List<CalenderEvent> eventsInSystemCalendar = getSystemCalendar(calendar_start_time, calendar_end_time);
                        if (eventsInSystemCalendar != null && eventsInSystemCalendar.size() > 0) {
                            if (databaseTasksDay == null) {
                                databaseTasksDay = new ArrayList<>();
                            }
                            List<MonthListTask> tasksToList_calendarSystem = transCalenderToMonthListTask(eventsInSystemCalendar, calendar_start_time);
                            databaseTasksDay.addAll(tasksToList_calendarSystem);
                        }
                    }

                    // java.util.Calendar months run 0–11, hence the +1 for the view Calendar's
                    // 1–12 month.
                    Calendar calendar_s = new Calendar();
                    calendar_s.setYear(calendar.get(java.util.Calendar.YEAR));
                    calendar_s.setMonth(calendar.get(java.util.Calendar.MONTH) + 1);
                    calendar_s.setDay(calendar.get(java.util.Calendar.DAY_OF_MONTH));
                    // percent = completed / all × 100, or -1 when the day has no rows. Example: 3
                    // of 4 done gives 75.0; 0 rows gives -1 so the view can tell "nothing
                    // scheduled" from 0%.
                    float percent = 0f;
                    if (allNum > 0) {
                        percent = comNum / allNum * 100f;
                    } else {
                        percent = -1f;
                    }

                    CalendarScheme calendarScheme = new CalendarScheme();
                    calendarScheme.setDay(calendar.getTimeInMillis());
                    calendarScheme.setPercent(percent);
                    calendarScheme.setTaskContentList(databaseTasksDay);
                    // Day, percent and task list travel to the view as one JSON string in the
                    // scheme field.
                    calendar_s.setScheme(JSON.toJSONString(calendarScheme));
                    // Keyed by the view Calendar's toString(), so the receiver must build keys the
                    // same way to look days up.
                    calendarMap.put(calendar_s.toString(),calendar_s);

                    calendar.add(java.util.Calendar.DATE, 1);
                }

                Message message = dbHandler.obtainMessage( what, calendarMap);
                message.sendToTarget();
            }
        });
    }

    /**
     * Box list: box_screen_categoryId 0 means all boxed tasks; any other value filters to that
     * category.
     */
    public void queryTaskListInBox(Handler dbHandler, int what) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                int categoryId = SharedPre.instance().getInt("box_screen_categoryId");
                List<Task> taskList;
                if (categoryId == 0) {
                    taskList = appDatabase.taskDao().queryTasksInBox(userId);
                } else {
                    taskList = appDatabase.taskDao().queryTasksInBoxByCategory(userId, categoryId);
                }
                Message message = dbHandler.obtainMessage(what, taskList);
                message.sendToTarget();
            }
        });
    }

    /**
     * Replies with the count of boxed tasks; the int arrives boxed as an Integer obj.
     */
    public void queryBoxTaskNum(Handler dbHandler, int what) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                int boxNum = appDatabase.taskDao().queryTasksInBoxNum(userId);
                Message message = dbHandler.obtainMessage(what, boxNum);
                message.sendToTarget();
            }
        });
    }


    /**
     * Lists repeat groups and drops groups whose rows are all completed. That costs one
     * queryRepeatTasks call per group.
     */
    public void queryRepeatGroup(Handler dbHandler, int what) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                List<RepeatGroup> repeatGroupList = appDatabase.taskDao().queryRepeatGroup(userId);
                LogHelper.i(TaskDBManager.this.getClass(), "查询重复事件组列表 " + repeatGroupList.size() + "个");
                LogHelper.i(TaskDBManager.this.getClass(), "查询重复事件组列表 " + repeatGroupList.toString());

                // 去除下面没有待完成事件的组
                for (int i = repeatGroupList.size() - 1; i >=0 ; i--) {
                    // Uses the synchronous overload on this same job thread, so no extra job is
                    // queued per group.
                    List<Task> taskList = queryRepeatTasks(userId, repeatGroupList.get(i).getRepeatId());
                    boolean haveUnCom = false;
                    for (int j = 0; j < taskList.size(); j++) {
                        if (!taskList.get(j).isComplete()) {
                            haveUnCom = true;
                            break;
                        }
                    }
                    // A group is kept if any row is not completed; an empty group counts as having
                    // none and is removed.
                    if (!haveUnCom) {
                        repeatGroupList.remove(i);
                    }
                }

                Message message = dbHandler.obtainMessage(what, repeatGroupList);
                message.sendToTarget();
            }
        });
    }

    /**
     * Recycle-bin rows since getFrontTime(now, -7), capped at 200 by the DAO call.
     */
    public void queryRecycleTasks(Handler dbHandler, int what) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                long recycleStart = DateUtil.getFrontTime(java.util.Calendar.getInstance().getTimeInMillis(), -7);
                List<Task> recycleList = appDatabase.taskDao().queryRecycleTasks(userId, recycleStart, 200);
                LogHelper.i(TaskDBManager.this.getClass(), "查询回收站事件列表 " + recycleList.size() + "个");
                Message message = dbHandler.obtainMessage(what, recycleList);
                message.sendToTarget();
            }
        });
    }

    /**
     * Completed rows since getFrontTime(now, -30), capped at 300.
     */
    public void queryCompleteTasks(Handler dbHandler, int what) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                long completeStart = DateUtil.getFrontTime(java.util.Calendar.getInstance().getTimeInMillis(), -30);
                List<Task> completeList = appDatabase.taskDao().queryCompleteTasks(userId, completeStart, 300);
                LogHelper.i(TaskDBManager.this.getClass(), "查询已完成事件列表 " + completeList.size() + "个");
                Message message = dbHandler.obtainMessage(what, completeList);
                message.sendToTarget();
            }
        });
    }

    /**
     * Async form of queryRepeatTasks for one repeat id; the whole group list is the obj.
     */
    public void queryRepeatTasks(Handler dbHandler, int what, String repeatId) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                List<Task> allGroupTasks = queryRepeatTasks(userId, repeatId);
                LogHelper.i(TaskDBManager.this.getClass(), "查询重复组事件列表 " + allGroupTasks.size() + "个  repeatId = " + repeatId);
                Message message = dbHandler.obtainMessage(what, allGroupTasks);
                message.sendToTarget();
            }
        });
    }

    /**
     * Synchronous group query; used by queryRepeatGroup and callable on any thread that may touch
     * the database.
     */
    public List<Task> queryRepeatTasks(int userId, String repeatId) {
        List<Task> allGroupTasks = appDatabase.taskDao().queryRepeatTasks(userId,repeatId);
        return allGroupTasks;
    }

    /**
     * Adds a single task with no description, no reminder, snowAssess 1, category 0 and no extra
     * strings. The inner addTask queues its own job, so this job only hands work on.
     */
    public void addGuideTask(final Handler dbHandler, final int what,
                             final String taskContent, final long aimTime) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                addTask(dbHandler, what, taskContent, null, aimTime,
                        0, 1, null, 0, null);
            }
        });
    }

    /**
     * Inserts one non-repeating task. Its sort value comes from that date's current min/max sort
     * and the new-task-top setting, and its anchor sits one past the user's maximum. Replies with
     * the new taskId string, then tries to add a calendar reminder.
     */
    public void addTask(final Handler dbHandler, final int what, final String taskContent, final String taskDescribe, final long aimTime, final long reminderTime, final int snowAssess, final String standbyStr2, final int category_id, final String standbyStr3) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");

                long timeInMillis = java.util.Calendar.getInstance().getTimeInMillis();
                // Anchor is read just before the insert. Two jobs running at once could read the
                // same maximum; nothing here serialises them.
                int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
                boolean newTaskTop = SharedPre.instance().getBoolean("set_new_task_top2");
                float allMinSortOfAimDate = appDatabase.taskDao().queryTaskMinSortByDate(userId,
                        DateUtil.getDateStrYmd(aimTime));
                float allMaxSortOfAimDate = appDatabase.taskDao().queryTaskMaxSortByDate(userId,
                        DateUtil.getDateStrYmd(aimTime));

                Task task = new Task();
                task.setUserId(userId);
                task.setTaskId(Util.createTaskId(userId));
                task.setCreateLocalTime(timeInMillis);
                task.setStatus("add");
                // Util.setTaskSortWhenAdd turns the day's min and max sort values into the new
                // row's sort, in the way set_new_task_top2 selects.
                task.setTaskSort(Util.setTaskSortWhenAdd(newTaskTop, allMinSortOfAimDate, allMaxSortOfAimDate));
                task.setAnchor(maxAnchor + 1);
                task.setUpdateLocalTime(timeInMillis);
                task.setTodoTime(aimTime);
                task.setTaskContent(taskContent);
                task.setTaskDescribe(taskDescribe);
                task.setSnowAssess(snowAssess);
                task.setReminderTime(reminderTime);
                // Empty strings are not stored. The field keeps whatever value a new Task starts
                // with.
                if (!TextUtils.isEmpty(standbyStr2)) {
                    task.setStandbyStr2(standbyStr2);
                }
                if (!TextUtils.isEmpty(standbyStr3)) {
                    task.setStandbyStr3(standbyStr3);
                }
                // Category ids ≤ 0 mean none and leave standbyInt1 unset.
                if (category_id > 0) {
                    task.setStandbyInt1(category_id);
                }
                appDatabase.taskDao().insertTask(task);
                LogHelper.i(TaskDBManager.this.getClass(), "添加新事件 " + DateUtil.getDateStrYmd(aimTime) + " " + taskContent);

                // 反馈
                if (dbHandler != null) {
                    // The reply goes out before the calendar step, so the receiver may refresh
                    // before the reminder exists.
                    Message message = dbHandler.obtainMessage(what, task.getTaskId());
                    message.sendToTarget();
                }

                // 日历提醒
                calendarReminderAdd(userId, task.getTaskId(), task.getTaskContent(),task.getTaskDescribe(),
                        task.getReminderTime(), task.isComplete(), task.isDeleting());
            }
        });
    }

    /**
     * Expands repeatRule into separate rows that share one repeatId in standbyStr1. freq 0 =
     * daily, 1 = weekly, 2 = monthly, 3 = yearly (lunar or solar), 4 = the Ebbinghaus schedule.
     * getCount is how many units to create; each unit is a day, a week or an occurrence, depending
     * on freq.
     */
    public void addTask(final Handler dbHandler, final int what, final String taskContent, final String taskDescribe, final long aimTime, final long reminderTime, final int snowAssess, final RepeatRule repeatRule, final String standbyStr2, final int category_id, final String standbyStr3) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int repeat_select = repeatRule.getFreq();

                int userId = SharedPre.instance().getInt("userId");
                // One repeatId for the whole expansion. Later group edits and deletes find the
                // rows through it.
                String repeatId = Util.createRepeatId(userId);
                int repeat_end_num = repeatRule.getCount();

                LogHelper.i(TaskDBManager.this.getClass(), "添加重复事件" + ", freq = " + repeat_select + " , count = " + repeat_end_num);

                // calendarBeginDate is advanced in place by each branch; aimTime is only its
                // start.
                java.util.Calendar calendarBeginDate = java.util.Calendar.getInstance();
                calendarBeginDate.setTimeInMillis(aimTime);
                // 天
                if (repeat_select == 0) {
                    // Daily: count rows on consecutive days. Example: count 3 from the 10th gives
                    // the 10th, 11th and 12th.
                    for (int i = 0; i < repeat_end_num; i++) {
                        addRepeatTask(calendarBeginDate.getTimeInMillis(), taskContent, taskDescribe, snowAssess, reminderTime, repeatId, standbyStr2, category_id, standbyStr3);
                        LogHelper.i(TaskDBManager.this.getClass(), "添加重复事件 " +
                                DateUtil.getDateStryyyyMMddHHmmss(calendarBeginDate.getTimeInMillis()));

                        calendarBeginDate.add(java.util.Calendar.DAY_OF_MONTH, 1);
                    }
                } else if (repeat_select == 1) {// 每周
                    LogHelper.i(TaskDBManager.this.getClass(), "添加重复事件, todoTime = " +
                            DateUtil.getDateStryyyyMMddHHmmss(calendarBeginDate.getTimeInMillis()));
                    // Weekly: each unit scans the next 7 days and adds a row for every ticked
                    // weekday, with getWeek 1–7 mapped to Monday–Sunday. Example: Mon and Wed
                    // ticked, count 2, start on a Wednesday gives Wed, Mon, Wed, Mon, so 4 rows.
                    while (repeat_end_num > 0) {
                        // 迭代次数 需要7次天数
                        for (int i = 0; i < 7; i++) {
                            // 当前周期 需要添加的天数
                            if (DateUtil.getWeek(calendarBeginDate.getTimeInMillis()) == 1 && repeatRule.isWeekly_mo()
                                    || DateUtil.getWeek(calendarBeginDate.getTimeInMillis()) == 2 && repeatRule.isWeekly_tu()
                                    || DateUtil.getWeek(calendarBeginDate.getTimeInMillis()) == 3 && repeatRule.isWeekly_we()
                                    || DateUtil.getWeek(calendarBeginDate.getTimeInMillis()) == 4 && repeatRule.isWeekly_th()
                                    || DateUtil.getWeek(calendarBeginDate.getTimeInMillis()) == 5 && repeatRule.isWeekly_fr()
                                    || DateUtil.getWeek(calendarBeginDate.getTimeInMillis()) == 6 && repeatRule.isWeekly_sa()
                                    || DateUtil.getWeek(calendarBeginDate.getTimeInMillis()) == 7 && repeatRule.isWeekly_su()) {
                                addRepeatTask(calendarBeginDate.getTimeInMillis(), taskContent, taskDescribe, snowAssess, reminderTime, repeatId, standbyStr2, category_id, standbyStr3);
                                LogHelper.i(TaskDBManager.this.getClass(), "添加重复事件 " +
                                        DateUtil.getDateStryyyyMMddHHmmss(calendarBeginDate.getTimeInMillis()));
                            }
                            calendarBeginDate.add(java.util.Calendar.DAY_OF_MONTH, 1);
                        }
                        repeat_end_num--;
                    }
                } else if (repeat_select == 2) { // 每个月
                    int monthly_num = repeatRule.getMonthly_num();
                    LogHelper.i(TaskDBManager.this.getClass(), "添加重复事件 每个月第" + monthly_num + "天");
                    while (repeat_end_num > 0) {
                        // Monthly: a copy of the current month is moved to day monthly_num. Months
                        // too short for that day are skipped and do not use up the count.
                        java.util.Calendar calendarBeginDate_s = java.util.Calendar.getInstance();
                        calendarBeginDate_s.setTimeInMillis(calendarBeginDate.getTimeInMillis());
                        int dayNum = calendarBeginDate_s.getActualMaximum(
                                java.util.Calendar.DAY_OF_MONTH);
                        // Example: monthly_num 31, count 3 from January gives Jan 31, Mar 31 and
                        // May 31; February and April fall through without a row.
                        if (monthly_num <= dayNum) {
                            calendarBeginDate_s.set(java.util.Calendar.DAY_OF_MONTH, monthly_num);
                            addRepeatTask(calendarBeginDate_s.getTimeInMillis(), taskContent, taskDescribe, snowAssess, reminderTime, repeatId, standbyStr2, category_id, standbyStr3);
                            LogHelper.i(TaskDBManager.this.getClass(), "添加重复事件 " +
                                    DateUtil.getDateStryyyyMMddHHmmss(calendarBeginDate_s.getTimeInMillis()));
                            repeat_end_num--;
                        }
                        // Advances the month on the original, so setting the copy's day never
                        // shifts the month walk.
                        calendarBeginDate.add(java.util.Calendar.MONTH, 1);
                    }
                } else if (repeat_select == 3) {// 每年 农历公历 当前 月/日
                    // Lunar yearly: the lunar date of getYearly_date is converted back to a solar
                    // date each year. The series starts in the yearly date's own year, not
                    // aimTime's.
                    if (repeatRule.isLunar()) {// 农历
                        java.util.Calendar selectCalendar = java.util.Calendar.getInstance();
                        selectCalendar.setTimeInMillis(repeatRule.getYearly_date());
                        int year = selectCalendar.get(java.util.Calendar.YEAR);
                        int month = selectCalendar.get(java.util.Calendar.MONTH) + 1;
                        int day = selectCalendar.get(java.util.Calendar.DAY_OF_MONTH);

                        Solar solar = new Solar(year, month, day);
                        Lunar lunar = LunarSolarUtil.SolarToLunar(solar);
                        LogHelper.i(TaskDBManager.this.getClass(), "DateSelectDialog 农历日期 " + lunar.lunarYear + "-" + lunar.lunarMonth + "-" + lunar.lunarDay + "-" + lunar.isLeap + "  农历名称 ：");

                        while (repeat_end_num > 0) {
                            // Each pass converts the current lunar year's date, so the solar date
                            // moves from year to year; the row is stamped with
                            // convertSolar.getTime().
                            Solar convertSolar = LunarSolarUtil.LunarToSolar(lunar);

                            LogHelper.i(TaskDBManager.this.getClass(), "DateSelectDialog 农历：" + lunar.lunarYear + "-" + lunar.lunarMonth + "-" + lunar.lunarDay + " 转换为公历：" + convertSolar.solarYear + "-" + convertSolar.solarMonth + "-" + convertSolar.solarDay);
                            addRepeatTask(convertSolar.getTime(), taskContent, taskDescribe, snowAssess, reminderTime, repeatId, standbyStr2, category_id, standbyStr3);
                            LogHelper.i(TaskDBManager.this.getClass(), "添加重复事件 " + DateUtil.getDateStryyyyMMddHHmmss(convertSolar.getTime()));

                            // Moves the Lunar object one lunar year forward for the next
                            // conversion; the loop ends after count rows.
                            lunar.addYear(1);

                            repeat_end_num--;
                        }
                    } else {// 公历
                        // Solar yearly: month and day come from getYearly_date; calendarBeginDate
                        // supplies the year being tried.
                        java.util.Calendar calendarBeginDate_s = java.util.Calendar.getInstance();
                        calendarBeginDate_s.setTimeInMillis(repeatRule.getYearly_date());

                        while (repeat_end_num > 0) {
                            java.util.Calendar calendarBeginDate_ss = java.util.Calendar.getInstance();
                            calendarBeginDate_ss.setTimeInMillis(calendarBeginDate.getTimeInMillis());
                            // True when the target month/day already lies before the tried date in
                            // that year (earlier month, or same month and earlier day). That year
                            // is skipped without using up the count.
                            if (calendarBeginDate_s.get(java.util.Calendar.MONTH) <= calendarBeginDate_ss.get(java.util.Calendar.MONTH)
                                    && (calendarBeginDate_s.get(java.util.Calendar.MONTH) != calendarBeginDate_ss.get(java.util.Calendar.MONTH)
                                    || calendarBeginDate_s.get(java.util.Calendar.DAY_OF_MONTH) < calendarBeginDate_ss.get(java.util.Calendar.DAY_OF_MONTH))) {
                                LogHelper.i(TaskDBManager.this.getClass(), "添加重复事件 这年没有想要的这一天");
                                // Resets to January 1 so that, after the year step, every later
                                // year passes the check. Example: aim in June, target March 10:
                                // this year is skipped and next year's March 10 is the first row.
                                calendarBeginDate.set(java.util.Calendar.MONTH, 0);
                                calendarBeginDate.set(java.util.Calendar.DAY_OF_MONTH, 1);
                            } else {
                                calendarBeginDate_ss.set(java.util.Calendar.MONTH, calendarBeginDate_s.get(java.util.Calendar.MONTH));
                                calendarBeginDate_ss.set(java.util.Calendar.DAY_OF_MONTH, calendarBeginDate_s.get(java.util.Calendar.DAY_OF_MONTH));
                                addRepeatTask(calendarBeginDate_ss.getTimeInMillis(), taskContent, taskDescribe, snowAssess, reminderTime, repeatId, standbyStr2, category_id, standbyStr3);
                                LogHelper.i(TaskDBManager.this.getClass(), "添加重复事件 " +
                                        DateUtil.getDateStryyyyMMddHHmmss(calendarBeginDate_ss.getTimeInMillis()));
                                repeat_end_num--;
                            }
                            // One year per pass whether or not a row was added, so the count of
                            // rows may take count + 1 years.
                            calendarBeginDate.add(java.util.Calendar.YEAR, 1);
                        }
                    }
                } else if (repeat_select == 4){// 艾宾浩斯
                    // i counts days from aimTime. Rows fall on days 0, 1, 2, 4, 7 and 15, then
                    // every 15 days after that, with j counting the gap. Example: count 8 gives
                    // days 0, 1, 2, 4, 7, 15, 30 and 45.
                    int i = 0;
                    int j = 0;
                    while (repeat_end_num > 0) {
                        if (i == 0 || i == 1 || i == 2
                                || i == 4 || i == 7 || i == 15) {
                            addRepeatTask(calendarBeginDate.getTimeInMillis(), taskContent, taskDescribe, snowAssess, reminderTime, repeatId, standbyStr2, category_id, standbyStr3);
                            LogHelper.i(TaskDBManager.this.getClass(), "添加重复事件 艾宾浩斯 " +
                                    DateUtil.getDateStryyyyMMddHHmmss(calendarBeginDate.getTimeInMillis()));
                            repeat_end_num--;
                        } else if (i > 15) {
                            // j starts counting at day 16, so the first periodic row lands on day
                            // 30 and j resets after each row.
                            j++;
                            if (j == 15) {
                                addRepeatTask(calendarBeginDate.getTimeInMillis(), taskContent, taskDescribe, snowAssess, reminderTime, repeatId, standbyStr2, category_id, standbyStr3);
                                LogHelper.i(TaskDBManager.this.getClass(), "添加重复事件 艾宾浩斯 " +
                                        DateUtil.getDateStryyyyMMddHHmmss(calendarBeginDate.getTimeInMillis()));
                                repeat_end_num--;
                                j = 0;
                            }
                        }
                        i++;
                        calendarBeginDate.add(java.util.Calendar.DAY_OF_MONTH, 1);
                    }
                }

                // One empty reply after all rows are inserted, sent on dbHandler without a null
                // check.
                dbHandler.sendEmptyMessage(what);
            }
        });
    }

    /**
     * Inserts one row of a repeat series on the caller's job thread. It works like addTask, except
     * the reminder is merged onto this row's date and the group's repeatId goes into standbyStr1.
     */
    private void addRepeatTask(long aimTime, String taskContent, String taskDescribe, int snowAssess, long reminderTime, String repeatId, String standbyStr2, int category_id, String standbyStr3) {
        int userId = SharedPre.instance().getInt("userId");

        long timeInMillis = java.util.Calendar.getInstance().getTimeInMillis();
        int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
        boolean newTaskTop = SharedPre.instance().getBoolean("set_new_task_top2");
        float allMinSortOfAimDate = appDatabase.taskDao().queryTaskMinSortByDate(userId,
                DateUtil.getDateStrYmd(aimTime));
        float allMaxSortOfAimDate = appDatabase.taskDao().queryTaskMaxSortByDate(userId,
                DateUtil.getDateStrYmd(aimTime));

        Task task = new Task();
        task.setUserId(userId);
        task.setTaskId(Util.createTaskId(userId));
        task.setCreateLocalTime(timeInMillis);
        task.setStatus("add");
        task.setTaskSort(Util.setTaskSortWhenAdd(newTaskTop, allMinSortOfAimDate, allMaxSortOfAimDate));
        task.setAnchor(maxAnchor + 1);
        task.setUpdateLocalTime(timeInMillis);
        task.setTodoTime(aimTime);
        task.setTaskContent(taskContent);
        task.setTaskDescribe(taskDescribe);
        task.setSnowAssess(snowAssess);
        // A reminder is kept only when > 0. DateUtil.mergeTodo_Reminder combines this row's
        // aimTime with the shared reminderTime, so each row carries its own reminder instant.
        if (reminderTime > 0) {
            task.setReminderTime(DateUtil.mergeTodo_Reminder(aimTime, reminderTime));
        }
        if (!TextUtils.isEmpty(standbyStr2)) {
            task.setStandbyStr2(standbyStr2);
        }
        if (!TextUtils.isEmpty(standbyStr3)) {
            task.setStandbyStr3(standbyStr3);
        }
        if (category_id > 0) {
            task.setStandbyInt1(category_id);
        }

        // The repeat id is set on every row in the series; the group queries and the trimming in
        // the list builders depend on it.
        task.setStandbyStr1(repeatId);

        appDatabase.taskDao().insertTask(task);
        LogHelper.i(this.getClass(), "添加新事件 " + DateUtil.getDateStrYmd(aimTime) + " " + taskContent);

        // 日历提醒
        calendarReminderAdd(userId, task.getTaskId(), task.getTaskContent(),task.getTaskDescribe(),
                task.getReminderTime(), task.isComplete(), task.isDeleting());
    }

    /**
     * Copies content, description, snow value, subtasks, standbyStr3 and category into a new "add"
     * row. The reminder, completion state and repeat id are not copied, so the copy is a
     * stand-alone task.
     */
    public void copyTask(final Handler dbHandler, final int what, final Task copyTask, final long aimTime) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");

                long timeInMillis = new Date().getTime();
                int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
                boolean newTaskTop = SharedPre.instance().getBoolean("set_new_task_top2");
                // The sort bounds are read for the date the copy lands on.
                long sortDateTime = aimTime > 0 ? DateUtil.getZeroTime(aimTime) : copyTask.getTodoTime();
                float allMinSortOfAimDate = appDatabase.taskDao().queryTaskMinSortByDate(userId,
                        DateUtil.getDateStrYmd(sortDateTime));
                float allMaxSortOfAimDate = appDatabase.taskDao().queryTaskMaxSortByDate(userId,
                        DateUtil.getDateStrYmd(sortDateTime));

                Task task = new Task();
                task.setUserId(userId);
                task.setTaskId(Util.createTaskId(userId));
                task.setCreateLocalTime(timeInMillis);
                task.setStatus("add");
                task.setTaskSort(Util.setTaskSortWhenAdd(newTaskTop, allMinSortOfAimDate, allMaxSortOfAimDate));
                task.setAnchor(maxAnchor + 1);
                task.setUpdateLocalTime(timeInMillis);

                // With aimTime > 0 the copy goes to that day's getZeroTime and keeps the same
                // content. Otherwise it stays on the source's date and " 副本" is appended to the
                // content.
                if (aimTime > 0) {
                    task.setTodoTime(DateUtil.getZeroTime(aimTime));
                    task.setTaskContent(copyTask.getTaskContent());
                } else {
                    task.setTodoTime(copyTask.getTodoTime());
                    task.setTaskContent(copyTask.getTaskContent() + " 副本");
                }
                // Description and the remaining fields come straight from the passed copyTask
                // object, not from a fresh database read.
                task.setTaskDescribe(copyTask.getTaskDescribe());
                task.setSnowAssess(copyTask.getSnowAssess());
                task.setStandbyStr2(copyTask.getStandbyStr2());
                task.setStandbyStr3(copyTask.getStandbyStr3());
                task.setStandbyInt1(copyTask.getStandbyInt1());

                appDatabase.taskDao().insertTask(task);
                LogHelper.i(TaskDBManager.this.getClass(), "创建事件副本 " + DateUtil.getDateStrYmd(copyTask.getTodoTime()) + " " + task.getTaskContent());
                dbHandler.sendEmptyMessage(what);
            }
        });
    }

    /**
     * Splits a task whose subtasks, packed in standbyStr2, are partly done. The original keeps the
     * completed subtasks and a new row on the same date gets the uncompleted ones. Replies true on
     * a split and false when there is nothing to split.
     */
    public void splitTask(final Handler dbHandler, final int what, final Task splitTask) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // 1、至少有两个子事件 否则无法拆分 直接提示
                if (TextUtils.isEmpty(splitTask.getStandbyStr2())
                        || splitTask.getStandbyStr2().equals("null")) {
                    // A missing or "null" subtask string means the task cannot be split; false is
                    // sent and nothing is written.
                    dbHandler.obtainMessage(what, false).sendToTarget();
                    return;
                }
                // Fewer than two subtasks can never give two non-empty halves, so that case is
                // also rejected.
                List<SubTask> subTaskList = SubtaskUtil.splitSubtaskList(splitTask.getStandbyStr2());
                if (subTaskList == null || subTaskList.size() <= 1) {
                    dbHandler.obtainMessage(what, false).sendToTarget();
                    return;
                }
                // 2、拆分成两个事件 是否有完成态 及 未完成 无以上两状态 则直接提示
                boolean hasComplete_sub = false;
                boolean hasUnComplete_sub = false;
                // Stops early once both states are seen. All done or all pending means one half
                // would be empty, so false is sent.
                for (int i = 0; i < subTaskList.size(); i++) {
                    if (subTaskList.get(i).isComplete()) {
                        hasComplete_sub = true;
                    } else {
                        hasUnComplete_sub = true;
                    }
                    if (hasComplete_sub && hasUnComplete_sub) {
                        break;
                    }
                }
                if (!hasComplete_sub || !hasUnComplete_sub) {
                    dbHandler.obtainMessage(what, false).sendToTarget();
                    return;
                }

                // 3、拆分子事件，创建未完成事件copy 更新原事件
                // 未完成的放前面
                List<SubTask> newSubTaskList = new ArrayList<>();
                // The backwards walk, together with add(0, …), keeps the uncompleted subtasks in
                // their original order. Example: [A✓, B, C✓, D] leaves [A, C] on the original and
                // gives [B, D] to the new row.
                for (int i = subTaskList.size() - 1; i >= 0 ; i--) {
                    if (!subTaskList.get(i).isComplete()) {
                        newSubTaskList.add(0, subTaskList.get(i));
                        subTaskList.remove(i);
                    }
                }

                int userId = SharedPre.instance().getInt("userId");

                // The passed splitTask object is changed too, so the caller's copy shows the
                // completed half.
                splitTask.setStandbyStr2(SubtaskUtil.packageSubtasks(subTaskList));
                appDatabase.taskDao().updateSubTask(userId,
                        splitTask.getId(), SubtaskUtil.packageSubtasks(subTaskList));
                // The original's anchor is bumped before the new row reads maxAnchor. The new
                // row's anchor therefore sits above the original's.
                appDatabase.taskDao().updateTaskStatus(userId, splitTask.getTaskId(), "update",
                        splitTask.isStatusSync() ? appDatabase.taskDao().queryMaxAnchor(userId) + 1 : splitTask.getAnchor());

                long timeInMillis = new Date().getTime();
                int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
                boolean newTaskTop = SharedPre.instance().getBoolean("set_new_task_top2");
                float allMinSortOfAimDate = appDatabase.taskDao().queryTaskMinSortByDate(userId,
                        DateUtil.getDateStrYmd(splitTask.getTodoTime()));
                float allMaxSortOfAimDate = appDatabase.taskDao().queryTaskMaxSortByDate(userId,
                        DateUtil.getDateStrYmd(splitTask.getTodoTime()));

                Task task = new Task();
                task.setUserId(userId);
                task.setTaskId(Util.createTaskId(userId));
                task.setCreateLocalTime(timeInMillis);
                task.setStatus("add");
                task.setTaskSort(Util.setTaskSortWhenAdd(newTaskTop, allMinSortOfAimDate, allMaxSortOfAimDate));
                task.setAnchor(maxAnchor + 1);
                task.setUpdateLocalTime(timeInMillis);
                task.setTodoTime(splitTask.getTodoTime());
                task.setTaskContent(splitTask.getTaskContent());
                task.setTaskDescribe(splitTask.getTaskDescribe());
                task.setSnowAssess(splitTask.getSnowAssess());
                // Only the uncompleted subtasks go on the new row; content, description, snow
                // value and category are shared with the original.
                task.setStandbyStr2(SubtaskUtil.packageSubtasks(newSubTaskList));
                task.setStandbyStr3(splitTask.getStandbyStr3());
                task.setStandbyInt1(splitTask.getStandbyInt1());

                appDatabase.taskDao().insertTask(task);
                LogHelper.i(TaskDBManager.this.getClass(), "拆分事件，新： " + DateUtil.getDateStrYmd(splitTask.getTodoTime()) + " " + task.getTaskContent());
                // The reply obj is a Boolean; true means both rows were written.
                dbHandler.obtainMessage(what, true).sendToTarget();
            }
        });
    }

    /**
     * Sets completion for the row with this string taskId, stamps it "update" and, if the task has
     * a reminder, lets calendarReminderUpdate remove or restore the calendar entry.
     */
    public void updateIsCompleteByTaskId(Handler dbHandler, int what, String taskId, boolean isComplete) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");

                List<Task> taskList = appDatabase.taskDao().queryTaskByTaskId(userId, taskId);
                if (taskList != null && taskList.size() > 0) {
                    Task task = taskList.get(0);
                    appDatabase.taskDao().updateIsCompleteById(userId, task.getId(), isComplete);

                    int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
                    appDatabase.taskDao().updateTaskStatus(userId, task.getTaskId(),
                            "update",
                            task.isStatusSync() ? maxAnchor + 1 : task.getAnchor());
                    LogHelper.i(TaskDBManager.this.getClass(), "【更新事件】isComplete变更，更新状态为update");

                    // The loaded object's flag is updated by hand, because calendarReminderUpdate
                    // decides delete vs add/update from task.isComplete().
                    if (task.getReminderTime() > 0) {
                        task.setComplete(isComplete);
                        calendarReminderUpdate(userId, task);
                    }
                }
                if (dbHandler != null) {
                    dbHandler.sendEmptyMessage(what);
                }
            }
        });
    }

    /**
     * Same as updateIsCompleteByTaskId but finds the row by its integer id.
     */
    public void updateIsCompleteById(Handler dbHandler, int what, int id, boolean isComplete) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                List<Task> taskList = appDatabase.taskDao().queryTaskById(userId, id);
                if (taskList != null && taskList.size() > 0) {
                    Task task = taskList.get(0);
                    appDatabase.taskDao().updateIsCompleteById(userId,task.getId(), isComplete);

                    int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
                    appDatabase.taskDao().updateTaskStatus(userId,task.getTaskId(),
                            "update",
                            task.isStatusSync() ? maxAnchor + 1 : task.getAnchor());
                    LogHelper.i(TaskDBManager.this.getClass(), "【更新事件】isComplete变更，更新状态为update");

                    // Tasks without a reminder skip the calendar step; completing one never
                    // touches the system calendar.
                    if (task.getReminderTime() > 0) {
                        task.setComplete(isComplete);
                        calendarReminderUpdate(userId, task);
                    }
                }
                if (dbHandler != null) {
                    dbHandler.sendEmptyMessage(what);
                }
            }
        });
    }

    /**
     * Stores a new packed subtask string. When isComplete is true, the row is written through
     * updateSubTaskCom with true; otherwise only the subtask string changes and the task's
     * completion is left alone.
     */
    public void updateSubTask(Handler dbHandler, int what, final String taskId, final String standbyStr2, final boolean isComplete) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");

                List<Task> taskList = appDatabase.taskDao().queryTaskByTaskId(userId, taskId);
                if (taskList != null && taskList.size() > 0) {
                    Task task = taskList.get(0);
                    if (isComplete) {
                        appDatabase.taskDao().updateSubTaskCom(userId,task.getId(), standbyStr2,true);
                    } else {
                        appDatabase.taskDao().updateSubTask(userId,task.getId(), standbyStr2);
                    }

                    int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
                    appDatabase.taskDao().updateTaskStatus(userId,task.getTaskId(),
                            "update",
                            task.isStatusSync() ? maxAnchor + 1 : task.getAnchor());
                    LogHelper.i(TaskDBManager.this.getClass(), "【更新事件】子任务变更，更新状态为update");
                }
                if (dbHandler != null) {
                    dbHandler.sendEmptyMessage(what);
                }
            }
        });
    }

    /**
     * Logical delete: the row is flagged as deleting and stamped "delete" so the next upload
     * carries the deletion, and any calendar reminder is removed.
     */
    public void deleteTask(final Handler dbHandler, final int what, final Task task) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                // The row is only flagged, not removed, which lets the recycle-bin query find it.
                appDatabase.taskDao().updateIsDeletingById(userId, task.getId(), true);

                int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
                appDatabase.taskDao().updateTaskStatus(userId,task.getTaskId(),
                        "delete",
                        task.isStatusSync() ? maxAnchor + 1 : task.getAnchor());
                LogHelper.i(TaskDBManager.this.getClass(), "【删除事件】进行逻辑删除，更新状态为delete");
                // Reply comes before the calendar removal; dbHandler may be null, as when
                // updateTaskAndSetRepeat calls this.
                if (dbHandler != null) {
                    dbHandler.sendEmptyMessage(what);
                }
                // 日历删除
                if (task.getReminderTime() > 0) {
                    // Clearing reminderTime on the passed object happens before the removal.
                    // calendarReminderDelete finds the entry by taskId, so the cleared time only
                    // changes its log line.
                    task.setReminderTime(0);
                    calendarReminderDelete(userId, task);
                }
            }
        });
    }

    /**
     * Logically deletes a whole repeat group. With onlyDeleteUnCom it loads the group through the
     * three-argument queryRepeatTasks with false, otherwise every row of the group.
     */
    public void deleteRepeatTasks(Handler dbHandler, int what, String repeatId, boolean onlyDeleteUnCom) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");

                List<Task> allGroupTasks;
                if (onlyDeleteUnCom) {
                    allGroupTasks = appDatabase.taskDao().queryRepeatTasks(userId, repeatId, false);
                } else {
                    allGroupTasks = appDatabase.taskDao().queryRepeatTasks(userId, repeatId);
                }
                // Each row gets its own maxAnchor read, so rows that were synced receive rising
                // anchors one after another.
                for (int i = 0; i < allGroupTasks.size(); i++) {
                    Task task = allGroupTasks.get(i);
                    appDatabase.taskDao().updateIsDeletingById(userId, task.getId(), true);

                    int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
                    // 更新状态为delete
                    appDatabase.taskDao().updateTaskStatus(userId, task.getTaskId(),
                            "delete",
                            task.isStatusSync() ? maxAnchor + 1 : task.getAnchor());
                    LogHelper.i(TaskDBManager.this.getClass(), "【删除重复事件】进行逻辑删除，更新状态为delete  "
                     + task.getId() + "  "
                    + "calendarReminderDelete ReminderTime = " + task.getReminderTime());

                    // 日历删除
                    if (task.getReminderTime() > 0) {
                        task.setReminderTime(0);
                        calendarReminderDelete(userId, task);
                    }
                }
                // Replies once after the loop; dbHandler is used without a null check.
                dbHandler.sendEmptyMessage(what);
            }
        });
    }

    /**
     * Writes the whole passed Task, stamps it "update" and replies with updateTasks' return value
     * as obj. The calendar entry is rebuilt only when changeReminderTime is set.
     */
    public void updateTask(final Handler dbHandler, final int what, final Task task, final boolean changeReminderTime) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                int result = appDatabase.taskDao().updateTasks(task);
                LogHelper.i(TaskDBManager.this.getClass(),"updateTask result " + result);
                LogHelper.i(TaskDBManager.this.getClass(),"updateTask task " + task.toString());

                int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
                appDatabase.taskDao().updateTaskStatus(userId,task.getTaskId(),
                        "update",
                        task.isStatusSync() ? maxAnchor + 1 : task.getAnchor());
                LogHelper.i(TaskDBManager.this.getClass(), "【更新事件】事件内容变更，更新状态为update");

                // obj is the int returned by updateTasks, boxed as Integer.
                Message message = dbHandler.obtainMessage(what, result);
                message.sendToTarget();

                // 日历重建
                if (changeReminderTime) {
                    // calendarReminderUpdate picks delete, update or add from the task's
                    // completion state and whether an entry already exists.
                    calendarReminderUpdate(userId, task);
                }
            }
        });
    }

    /**
     * Turns an edited task into a repeat series: the old row is logically deleted and a series is
     * created from its fields. needRepeat is not read here.
     */
    public void updateTaskAndSetRepeat(final Handler dbHandler, final int what, final Task task, final RepeatRule repeatRule, final boolean needRepeat) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Passing a null handler means deleteTask sends no reply; only the series creation
                // answers on dbHandler.
                deleteTask(null, -1, task);
                addTask(dbHandler, what, task.getTaskContent(), task.getTaskDescribe(),
                        DateUtil.getZeroTime(task.getTodoTime()), task.getReminderTime(), task.getSnowAssess(),
                        repeatRule, task.getStandbyStr2(), task.getStandbyInt1(), task.getStandbyStr3());
            }
        });
    }

    /**
     * Applies the edited task to every row sharing its repeat id in standbyStr1. Completed rows
     * other than the edited one can be left out, and each row's reminder is re-timed on its own
     * date. Replies with the summed updateTasks results.
     */
    public void updateRepeatTasks(final Handler dbHandler, final int what, final Task task, final boolean changeReminderTime, final boolean onlyChangeUnComTask) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");

                List<Task> allGroupTasks = appDatabase.taskDao().queryRepeatTasks(userId, task.getStandbyStr1());
                int needCalendarUpdateNum = 0;
                for (int i = 0; i < allGroupTasks.size(); i++) {
                    Task backTask = allGroupTasks.get(i);
                    // With onlyChangeUnComTask, completed rows are skipped, but the edited row
                    // itself is always written.
                    if (onlyChangeUnComTask && backTask.isComplete() && task.getId() != backTask.getId()) {// 跳过 已完成
                        continue;
                    }

                    backTask.setTaskContent(task.getTaskContent());
                    backTask.setTaskDescribe(task.getTaskDescribe());
                    backTask.setSnowAssess(task.getSnowAssess());
                    backTask.setStandbyStr2(task.getStandbyStr2());
                    backTask.setStandbyStr3(task.getStandbyStr3());
                    // 替换子任务 以选中的事件子任务内容为标准 同步所有同组事件
                    if (task.getId() != backTask.getId()) {
                        // Other rows take the edited subtask list, with every item's done flag set
                        // to match that row's own completion, so a completed row keeps all
                        // subtasks done.
                        backTask.setStandbyStr2(SubtaskUtil.setSubtasksComplete(backTask.getStandbyStr2(), backTask.isComplete()));
                    }
                    backTask.setStandbyInt1(task.getStandbyInt1());
                    // Only the edited row moves in time; the rest of the group keeps its dates.
                    if (task.getId() == backTask.getId()) {
                        backTask.setTodoTime(task.getTodoTime());
                    }
                    if (task.getReminderTime() > 0) {
                        backTask.setReminderTime(DateUtil.mergeTodo_Reminder(backTask.getTodoTime(), task.getReminderTime()));
                    } else {
                        backTask.setReminderTime(0);
                    }

                    // Counts the rows updateTasks reports, summed into needCalendarUpdateNum for
                    // the reply.
                    int result = appDatabase.taskDao().updateTasks(backTask);
                    needCalendarUpdateNum += result;
                    LogHelper.i(TaskDBManager.this.getClass(),"updateRepeatTask task " + backTask.toString());
                    int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
                    appDatabase.taskDao().updateTaskStatus(userId,backTask.getTaskId(),
                            "update",
                            backTask.isStatusSync() ? maxAnchor + 1 : backTask.getAnchor());
                    // 日历重建
                    if (changeReminderTime) {
                        // Done per row, so a group of 10 with reminders makes up to 10 calendar
                        // operations in this one job.
                        calendarReminderUpdate(userId, backTask);
                    }
                }
                LogHelper.i(TaskDBManager.this.getClass(),"updateRepeatTask result " + needCalendarUpdateNum);
                Message message = dbHandler.obtainMessage(what, needCalendarUpdateNum);
                message.sendToTarget();
            }
        });
    }

    /**
     * Moves a task to aimTime with sort value aimSort in one DAO call that also writes the
     * reminder, the "update" status and the anchor.
     */
    public void changeNewSort(final Handler dbHandler, final int what, final Task task, final long aimTime, final float aimSort) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");

                int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
                // The reminder written is the one already on the passed task; moving the date does
                // not re-merge it here.
                appDatabase.taskDao().changeNewSortAndTodoTime(userId, task.getId(), aimTime,
                        task.getReminderTime(), aimSort,
                        "update",
                        task.isStatusSync() ? maxAnchor + 1 : task.getAnchor());
                LogHelper.i(TaskDBManager.this.getClass(),"changeNewSort aimSort = " + aimSort);
                // The calendar entry is rebuilt from the passed task object as given by the
                // caller.
                if (task.getReminderTime() > 0) {
                    calendarReminderUpdate(userId, task);
                }
                dbHandler.sendEmptyMessage(what);
            }
        });
    }

    /**
     * Moves every row of categoryId into aimCategoryId, stamping each as "update". The reply
     * carries the summed update count; dbHandler may be null.
     */
    public void updateTasksCategoryId(final Handler dbHandler, final int what, final int categoryId, final int aimCategoryId) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                List<Task> taskList = appDatabase.taskDao().queryTasksByCategoryId(userId, categoryId);
                int needCalendarUpdateNum = 0;
                for (int i = 0; i < taskList.size(); i++) {
                    Task task = taskList.get(i);
                    task.setStandbyInt1(aimCategoryId);
                    int result = appDatabase.taskDao().updateTasks(task);
                    needCalendarUpdateNum += result;
                    LogHelper.i(TaskDBManager.this.getClass(),"updateTasksCategoryId task " + task.toString());
                    int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
                    appDatabase.taskDao().updateTaskStatus(userId,task.getTaskId(),
                            "update",
                            task.isStatusSync() ? maxAnchor + 1 : task.getAnchor());
                }
                LogHelper.i(TaskDBManager.this.getClass(),"updateTasksCategoryId result " + needCalendarUpdateNum);
                if (dbHandler != null) {
                    Message message = dbHandler.obtainMessage(what, needCalendarUpdateNum);
                    message.sendToTarget();
                }
            }
        });
    }

    /**
     * Sync step 1: combines the local high-water mark with the server's maxVersion. arg1 =
     * maxVersion from the server, arg2 = local maxAnchor.
     */
    public void sync1DataHandle(final Handler dbHandler, final int what, final int maxVersion) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                int maxTaskAnchor = appDatabase.taskDao().querySyncTaskMaxAnchor(userId);
                int localSaveMaxVersion = SharedPre.instance().getInt("maxVersion");
                // The larger of the saved maxVersion and the highest synced anchor. Example: saved
                // 100, synced anchor 110, server 120 gives arg2 110; the caller pulls because 120
                // > 110.
                int maxAnchor = Math.max(localSaveMaxVersion, maxTaskAnchor);

                LogHelper.i(TaskDBManager.this.getClass(), "【同步流程1】本地已同步的最大标记值"
                        + " 数据库查询得anchor = " + maxTaskAnchor
                        + "   SharedPre存储得localSaveMaxVersion = "
                        + localSaveMaxVersion
                        + "  maxAnchor取大值");

                LogHelper.i(TaskDBManager.this.getClass(),"【同步流程1】从服务器取得 maxVersion = " + maxVersion + "   maxAnchor = " + maxAnchor + "  (maxVersion > maxAnchor 则需从服务器拉取新数据)");

                Message message = dbHandler.obtainMessage(what, maxVersion, maxAnchor);
                message.sendToTarget();
            }
        });
    }

    /**
     * Sync step 2: merges each downloaded ServerTask by taskId. Unknown ids are inserted. For
     * known ones the newer side wins, compared in whole seconds between the local update time and
     * the server sync time.
     */
    public void sync2DataHandle(final Handler dbHandler, final int what, final List<ServerTask> serverTaskList) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                for (int i = 0; i < serverTaskList.size(); i++) {
                    List<Task> taskList = appDatabase.taskDao().queryTaskByTaskId(userId, serverTaskList.get(i).getTaskId());
                    Task task = null;
                    if (taskList != null && taskList.size() > 0) {
                        task = taskList.get(0);
                    }
                    if (task == null) {
                        // 插入
                        LogHelper.i(TaskDBManager.this.getClass(),"【同步流程2】服务器新事件插表 " + serverTaskList.get(i).getTaskContent());
                        insertTaskFromServer(userId, serverTaskList.get(i));
                    } else {
                        // Both times are cut to seconds before comparing. Example: local 5,999 ms
                        // and server 5,400 ms both give 5, which counts as already synced.
                        long updateLocalTimeSecond = task.getUpdateLocalTime()/1000;
                        long syncTimeSecond = serverTaskList.get(i).getSyncTime()/1000;
                        // Server newer: its fields replace the local row and the calendar entry
                        // follows the server's reminder.
                        if (updateLocalTimeSecond < syncTimeSecond) {
                            LogHelper.i(TaskDBManager.this.getClass(), "【同步流程2】服务器事件合并，服务器的为最新，覆盖本地  " + serverTaskList.get(i).getTaskContent());
                            updateTaskFromServer(userId, task, serverTaskList.get(i));
                        } else if (updateLocalTimeSecond == syncTimeSecond) {
                            // Already synced: the only action is trying to add the reminder, which
                            // calendarReminderAdd drops when an entry already exists or the time
                            // has passed.
                            LogHelper.i(TaskDBManager.this.getClass(), "【同步流程2】服务器事件合并，已同步  " + serverTaskList.get(i).getTaskContent());
                            calendarReminderAdd(userId, serverTaskList.get(i).getTaskId(), serverTaskList.get(i).getTaskContent(),
                                    serverTaskList.get(i).getTaskDescribe(),
                                    serverTaskList.get(i).getReminderTime(), serverTaskList.get(i).isComplete(),
                                    serverTaskList.get(i).isDelete());
                        } else {
                            // Local newer: nothing is written; the local change goes up in step 3.
                            LogHelper.i(TaskDBManager.this.getClass(), "【同步流程2】服务器事件合并，本地为最新，等待提交  " + serverTaskList.get(i).getTaskContent());
                        }
                    }
                }
                dbHandler.sendEmptyMessage(what);
            }
        });
    }

    // app表新插入服务器task
    private void insertTaskFromServer(int userId, ServerTask serverTask) {
        // Inserts a server row the device has not seen. The status is "sync", so it is not
        // uploaded again, and the anchor is one past the local maximum.
        int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
        appDatabase.taskDao().queryTaskMaxSortByDate(userId,
                DateUtil.getDateStrYmd(serverTask.getTodoTime()));

        Task task = new Task();
        task.setUserId(serverTask.getUserId());
        task.setTaskId(serverTask.getTaskId());
        task.setCreateLocalTime(serverTask.getCreateTime());
        task.setStatus("sync");
        // A server sort of 0 is replaced by Util.getRandomNum(100, 300), so rows without a sort
        // still get a non-zero position.
        task.setTaskSort(serverTask.getTaskSort() == 0 ? Util.getRandomNum(100, 300) : serverTask.getTaskSort());
        task.setCreateServerTime(serverTask.getCreateTime());
        // New rows still take a fresh local anchor, even though their status is already "sync".
        task.setAnchor(maxAnchor + 1);
        task.setSyncLocalTime(serverTask.getSyncTime());
        // Local update time equals the server's sync time. The next step-2 pass therefore takes
        // the equal-seconds branch for this row.
        task.setUpdateLocalTime(serverTask.getSyncTime());
        // 特殊情况 服务器新同步过来的 事件本身就是被删除的 或者已完成的
        task.setDeleting(serverTask.isDelete());
        // Deleted and completed flags come straight from the server, so a row may arrive already
        // deleted or done.
        task.setTodoTime(serverTask.getTodoTime());
        task.setComplete(serverTask.isComplete());
        task.setTaskContent(serverTask.getTaskContent());
        // An empty or "null" description becomes "" on the ServerTask object itself, before it is
        // copied and before calendarReminderAdd reads it.
        if (TextUtils.isEmpty(serverTask.getTaskDescribe()) || serverTask.getTaskDescribe().equals("null")) {
            serverTask.setTaskDescribe("");
        }
        task.setTaskDescribe(serverTask.getTaskDescribe());
        task.setSnowAssess(serverTask.getSnowAssess());
        task.setReminderTime(serverTask.getReminderTime());
        // Runs before the insert. calendarReminderAdd itself refuses deleted, completed, past or
        // zero-time reminders.
        calendarReminderAdd(userId, serverTask.getTaskId(), serverTask.getTaskContent(),
                serverTask.getTaskDescribe(),
                serverTask.getReminderTime(), serverTask.isComplete(), serverTask.isDelete());

        task.setStandbyStr1(serverTask.getStandbyStr1());
        task.setStandbyStr2(serverTask.getStandbyStr2());
        task.setStandbyStr3(serverTask.getStandbyStr3());
        task.setStandbyInt1(serverTask.getStandbyInt1());
        appDatabase.taskDao().insertTask(task);
        // Raises the saved maxVersion to this row's version if it is higher.
        saveMaxVersion(serverTask.getVersion());
    }

    // app表更新事件 已同步并同步日表 并删除
    private void updateTaskFromServer(int userId, Task task, ServerTask serverTask) {
        // Overwrites a local row with the server's fields and marks it "sync". Afterwards the
        // row's reminder always equals the server's, and the calendar entry is deleted, added or
        // updated to match.
        task.setCreateServerTime(serverTask.getCreateTime());
        task.setSyncLocalTime(serverTask.getSyncTime());
        task.setUpdateLocalTime(serverTask.getSyncTime());
        task.setStatus("sync");
        // 特殊情况 服务器新同步过来的 事件本身就是被删除的 或者已完成的
        task.setDeleting(serverTask.isDelete());
        task.setTodoTime(serverTask.getTodoTime());
        task.setComplete(serverTask.isComplete());
        task.setTaskContent(serverTask.getTaskContent());
        // Same zero-sort rule as insertTaskFromServer.
        task.setTaskSort(serverTask.getTaskSort() == 0 ? Util.getRandomNum(100, 300) : serverTask.getTaskSort());
        if (TextUtils.isEmpty(serverTask.getTaskDescribe()) || serverTask.getTaskDescribe().equals("null")) {
            serverTask.setTaskDescribe("");
        }
        task.setTaskDescribe(serverTask.getTaskDescribe());
        task.setSnowAssess(serverTask.getSnowAssess());

        task.setStandbyStr1(serverTask.getStandbyStr1());
        task.setStandbyStr2(serverTask.getStandbyStr2());
        task.setStandbyStr3(serverTask.getStandbyStr3());
        task.setStandbyInt1(serverTask.getStandbyInt1());

        // 服务器已删除
        if (task.getReminderTime() > 0 && serverTask.isDelete()) {
            // Server deleted the task while a local reminder exists: the entry is removed. The
            // branches compare the local reminder read before it is overwritten.
            task.setReminderTime(serverTask.getReminderTime());
            calendarReminderDelete(userId, task);
        } else if (task.getReminderTime() > 0 && serverTask.getReminderTime() == 0) {// 本地有提醒 服务器没有
            // Reminder dropped on the server: the entry is removed, but only when calendar
            // permission is held.
            task.setReminderTime(serverTask.getReminderTime());
            if (Util.hasCalenderPermission(Application.sContext)) {
                calendarReminderDelete(userId, task);
            }
        } else if (task.getReminderTime() == 0 && serverTask.getReminderTime() > 0) {// 本地没有提醒 服务器有
            // Reminder added on the server: calendarReminderAdd applies its own checks for
            // completed, deleted and past.
            task.setReminderTime(serverTask.getReminderTime());
            calendarReminderAdd(userId, task.getTaskId(), task.getTaskContent(),task.getTaskDescribe(),
                    task.getReminderTime(), task.isComplete(), task.isDeleting());
        } else if (task.getReminderTime() > 0 && serverTask.getReminderTime() > 0
                && task.getReminderTime() != serverTask.getReminderTime()) {
            // Both sides have different reminder times: the entry is rebuilt. Equal times, or zero
            // on both sides, leave the calendar alone.
            task.setReminderTime(serverTask.getReminderTime());
            if (Util.hasCalenderPermission(Application.sContext)) {
                calendarReminderUpdate(userId, task);
            }
        }

        // Written after the calendar steps; the updateTasks return value is not checked.
        appDatabase.taskDao().updateTasks(task);
        saveMaxVersion(serverTask.getVersion());
    }

    /**
     * Keeps the SharedPre maxVersion rising only: a version equal to or below the saved value
     * leaves it as it is.
     */
    private void saveMaxVersion(int version) {
        int maxVersion = SharedPre.instance().getInt("maxVersion");
        if (version > maxVersion) {
            SharedPre.instance().setInt("maxVersion", version);
            LogHelper.i(this.getClass(), "【同步流程】更新maxVersion = " + version);
        }
    }

    /**
     * Sync step 3, part one: replies with the JSON of all rows needing upload, or with a null obj
     * when there are none.
     */
    public void sync2GetNeedTaskList(final Handler dbHandler, final int what) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                List<Task> taskList = appDatabase.taskDao().queryNeedSyncTask(userId);
                int taskNum = taskList.size();
                // Null, not "[]", is the signal for "nothing to upload".
                String jsonTaskList = null;
                if (taskNum > 0) {
                    jsonTaskList = JSON.toJSONString(taskList);
                }
                if (taskNum > 0) {
                    LogHelper.i(TaskDBManager.this.getClass(),"【同步流程3】检索本地，获得需要同步的" + taskNum + "条事件，并转换为StringJson上传");
                }
                Message message = dbHandler.obtainMessage(what, jsonTaskList);
                message.sendToTarget();
            }
        });
    }

    /**
     * Sync step 3, part two: rows the server accepted are marked "sync" and maxVersion is raised
     * to each accepted version. Failed rows keep their pending status and go up again next time.
     * No handler reply.
     */
    public void sync3DataHandle(final List<SyncResult> syncResultList) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                LogHelper.i(TaskDBManager.this.getClass(),"【同步流程3】推送给服务器后，处理同步的结果 syncResultList = " + syncResultList.toString() + " 并将同步成功的task状态置为sync");
                for (int i = 0; i < syncResultList.size(); i++) {
                    // 只有同步成功 的 task 才进行处理
                    if (syncResultList.get(i).isSucceed()) {
                        // The two-argument status update is used here, so the row's anchor is not
                        // changed.
                        appDatabase.taskDao().updateTaskStatus(userId,syncResultList.get(i).getTaskId(), "sync");
                        saveMaxVersion(syncResultList.get(i).getVersion());
                    }
                }
            }
        });
    }

    /**
     * Counts syncable rows: scope 0 counts them all, any other scope only the current month's.
     */
    public void querySyncTaskNum(Handler dbHandler, int what, int scope) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                int syncNum;
                if (scope == 0) {
                    syncNum = appDatabase.taskDao().querySyncNum(userId);
                } else {
                    syncNum = appDatabase.taskDao().querySyncNumCurrentMonth(userId);
                }
                LogHelper.i(TodoChromeMenu.class, "loadSyncData syncNum = " + syncNum);
                Message message = dbHandler.obtainMessage(what, syncNum);
                message.sendToTarget();
            }
        });
    }

    /**
     * Counts yesterday's uncompleted tasks that could move to today, leaving out repeat-group
     * tasks whose group already has an uncompleted row today.
     */
    public void queryYesterdayUnComTaskNum(Handler dbHandler, int what) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                long todayTime = new Date().getTime();
                List<Task> yesterdayUnComTaskList = appDatabase.taskDao().queryUncompleteTaskByDate(userId,
                        DateUtil.getDateStrYmd(DateUtil.getFrontTime(todayTime, -1)));
                List<Task> todayTaskList = appDatabase.taskDao().queryUncompleteTaskByDate(userId,
                        DateUtil.getDateStrYmd(todayTime));

                // No uncompleted task yesterday: move_today_tip_date is stamped with now and 0 is
                // sent back.
                if (yesterdayUnComTaskList != null && yesterdayUnComTaskList.size() == 0) {
                    LogHelper.i(TaskDBManager.this.getClass(),"moveToday queryYesterdayUnComTaskNum = 0");
                    SharedPre.instance().setLong("move_today_tip_date", todayTime);
                    Message message = dbHandler.obtainMessage(what, 0);
                    message.sendToTarget();
                    return;
                }

                // With nothing open today no repeat group can clash, so every one of yesterday's
                // rows counts.
                if (todayTaskList != null && todayTaskList.size() > 0) {
                    int moveNum = 0;
                    for (int i = 0; i < yesterdayUnComTaskList.size(); i++) {
                        boolean hadRepeat = false;
                        // Only rows with a real repeat id are checked against today. Example:
                        // yesterday [A in group g, B single], today has a g row: the count is 1.
                        if (!TextUtils.isEmpty(yesterdayUnComTaskList.get(i).getStandbyStr1())
                                && !yesterdayUnComTaskList.get(i).getStandbyStr1().equals("null")) {
                            // 重复组,查看是否有相同的
                            for (int t = 0; t < todayTaskList.size(); t++) {
                                if (!TextUtils.isEmpty(todayTaskList.get(t).getStandbyStr1())
                                        && yesterdayUnComTaskList.get(i).getStandbyStr1().equals(todayTaskList.get(t).getStandbyStr1())) {
                                    hadRepeat = true;
                                    break;
                                }
                            }
                            if (!hadRepeat) {
                                moveNum++;
                            }
                        } else {
                            moveNum++;
                        }
                    }
                    LogHelper.i(TaskDBManager.this.getClass(),"moveToday moveNum = " + moveNum);
                    Message message = dbHandler.obtainMessage(what, moveNum);
                    message.sendToTarget();
                } else {
                    // Every uncompleted row from yesterday counts, since today has none to clash
                    // with.
                    LogHelper.i(TaskDBManager.this.getClass(),"moveToday moveNum = " + yesterdayUnComTaskList.size());
                    Message message = dbHandler.obtainMessage(what, yesterdayUnComTaskList.size());
                    message.sendToTarget();
                }
            }
        });
    }

    /**
     * Same filtering as queryYesterdayUnComTaskNum, but replies with the tasks themselves for
     * confirmation; the result can go back in through the list overload of
     * moveYesterdayUnComTaskToToday.
     */
    public void queryYesterdayUnComTaskList(Handler dbHandler, int what) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                long todayTime = new Date().getTime();
                List<Task> moveList = new ArrayList<>();
                List<Task> yesterdayUnComTaskList = appDatabase.taskDao().queryUncompleteTaskByDate(userId,
                        DateUtil.getDateStrYmd(DateUtil.getFrontTime(todayTime, -1)));
                List<Task> todayTaskList = appDatabase.taskDao().queryUncompleteTaskByDate(userId,
                        DateUtil.getDateStrYmd(todayTime));

                if (yesterdayUnComTaskList != null && yesterdayUnComTaskList.size() == 0) {
                    LogHelper.i(TaskDBManager.this.getClass(),"moveToday queryYesterdayUnComTaskNum = 0");
                    SharedPre.instance().setLong("move_today_tip_date", todayTime);
                    Message message = dbHandler.obtainMessage(what, moveList);
                    message.sendToTarget();
                    return;
                }

                for (int i = 0; i < yesterdayUnComTaskList.size(); i++) {
                    boolean hadRepeat = false;
                    // The repeat check runs only when today has rows; otherwise every row from
                    // yesterday goes into moveList.
                    if (todayTaskList != null && todayTaskList.size() > 0
                            && !TextUtils.isEmpty(yesterdayUnComTaskList.get(i).getStandbyStr1())
                            && !yesterdayUnComTaskList.get(i).getStandbyStr1().equals("null")) {
                        // 重复组,查看是否有相同的
                        for (int t = 0; t < todayTaskList.size(); t++) {
                            if (!TextUtils.isEmpty(todayTaskList.get(t).getStandbyStr1())
                                    && yesterdayUnComTaskList.get(i).getStandbyStr1().equals(todayTaskList.get(t).getStandbyStr1())) {
                                hadRepeat = true;
                                break;
                            }
                        }
                        if (!hadRepeat) {
                            moveList.add(yesterdayUnComTaskList.get(i));
                        }
                    } else {
                        moveList.add(yesterdayUnComTaskList.get(i));
                    }
                }
                LogHelper.i(TaskDBManager.this.getClass(),"moveToday moveList = " + moveList.toString());
                Message message = dbHandler.obtainMessage(what, moveList);
                message.sendToTarget();
            }
        });
    }

    /**
     * Moves all of yesterday's uncompleted tasks that pass the repeat-group check to today, then
     * stamps move_today_tip_date. Replies with how many moved.
     */
    public void moveYesterdayUnComTaskToToday(Handler dbHandler, int what) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                long todayTime = new Date().getTime();
                List<Task> yesterdayUnComTaskList = appDatabase.taskDao().queryUncompleteTaskListByDate(userId,
                        DateUtil.getDateStrYmd(DateUtil.getFrontTime(todayTime, -1)));
                List<Task> todayTaskList = appDatabase.taskDao().queryUncompleteTaskListByDate(userId,
                        DateUtil.getDateStrYmd(todayTime));

                // Uses the queryUncompleteTaskListByDate queries, not the
                // queryUncompleteTaskByDate ones used when counting.
                int moveNum = moveYesterdayUnComTaskToToday(userId, todayTime, yesterdayUnComTaskList, todayTaskList);

                // Stamped even when nothing moved, marking the move as handled today.
                SharedPre.instance().setLong("move_today_tip_date", todayTime);
                Message message = dbHandler.obtainMessage(what, moveNum);
                message.sendToTarget();
            }
        });
    }

    /**
     * Moves the caller's chosen moveList instead of re-reading yesterday; today's rows are still
     * re-read here for the repeat-group check.
     */
    public void moveYesterdayUnComTaskToToday(Handler dbHandler, int what, List<Task> moveList) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                long todayTime = new Date().getTime();
                List<Task> todayTaskList = appDatabase.taskDao().queryUncompleteTaskListByDate(userId,
                        DateUtil.getDateStrYmd(todayTime));

                int moveNum = moveYesterdayUnComTaskToToday(userId, todayTime, moveList, todayTaskList);

                SharedPre.instance().setLong("move_today_tip_date", todayTime);
                Message message = dbHandler.obtainMessage(what, moveNum);
                message.sendToTarget();
            }
        });
    }

    /**
     * Shared mover: each task with no repeat-group clash gets today's time, a reminder merged onto
     * it, an "update" stamp and a rebuilt calendar entry. Returns how many rows moved.
     */
    private int moveYesterdayUnComTaskToToday(int userId, long todayTime, List<Task> yesterdayUnComTaskList, List<Task> todayTaskList) {
        int moveNum = 0;
        if (yesterdayUnComTaskList.size() > 0) {
            for (int i = 0; i < yesterdayUnComTaskList.size(); i++) {
                Task task_yesterday = yesterdayUnComTaskList.get(i);
                boolean hadRepeat = false;

                // A task clashes only if it and a today row share a repeat id that is neither
                // empty nor "null".
                if (todayTaskList != null && todayTaskList.size() > 0
                        && !TextUtils.isEmpty(task_yesterday.getStandbyStr1()) && !task_yesterday.getStandbyStr1().equals("null")) {
                    // 重复组,查看是否有相同的
                    for (int t = 0; t < todayTaskList.size(); t++) {
                        if (!TextUtils.isEmpty(todayTaskList.get(t).getStandbyStr1()) && !todayTaskList.get(t).getStandbyStr1().equals("null")
                                && task_yesterday.getStandbyStr1().equals(todayTaskList.get(t).getStandbyStr1())) {
                            hadRepeat = true;
                            break;
                        }
                    }
                }
                if (!hadRepeat) {
                    moveNum++;
                    task_yesterday.setTodoTime(todayTime);
                    if (task_yesterday.getReminderTime() > 0) {
                        // The reminder's time is re-merged onto today's date, so a moved reminder
                        // keeps its time of day.
                        task_yesterday.setReminderTime(DateUtil.mergeTodo_Reminder(todayTime, task_yesterday.getReminderTime()));
                    }
                    appDatabase.taskDao().updateTasks(task_yesterday);

                    int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
                    appDatabase.taskDao().updateTaskStatus(userId, task_yesterday.getTaskId(),
                            "update",
                            task_yesterday.isStatusSync() ? maxAnchor + 1 : task_yesterday.getAnchor());
                    LogHelper.i(this.getClass(), "【更新事件】moveToday maxAnchor " + maxAnchor);

                    // 日历提醒
                    if (task_yesterday.getReminderTime() > 0) {
                        calendarReminderUpdate(userId, task_yesterday);
                    }
                }
            }
        }
        LogHelper.i(this.getClass(),"moveToday moveNum = " + moveNum);
        return moveNum;
    }

    /**
     * Adds a system-calendar reminder and its local calender-event row. It gives up, logging the
     * reason, when permission is missing, aimTime is 0, the task is deleted or completed, aimTime
     * has passed, or an entry for the taskId already exists. Exceptions are caught and printed.
     */
    private void calendarReminderAdd(int userId, String taskId, String taskContent, String taskDescribe, long aimTime, boolean isComplete, boolean isDeleting) {
        try {
            LogHelper.i(this.getClass(), "calendarReminder Add " + taskContent +
                    "  ReminderTime：" + DateUtil.getDateStryyyyMMddHHmmss(aimTime));

            // The checks run in this order, so a task without permission is logged only as missing
            // permission, whatever its other state.
            if (!Util.hasCalenderPermission(Application.sContext)) {
                LogHelper.i(this.getClass(), "calendarReminder Add " + taskContent + " 插入日历提醒失败，没有日历权限");
                return;
            } else if (aimTime == 0) {
                LogHelper.i(this.getClass(), "calendarReminder Add " + taskContent + " 插入日历提醒失败，ReminderTime不能为0");
                return;
            } else if (isDeleting) {
                LogHelper.i(this.getClass(), "calendarReminder Add " + taskContent + " 插入日历提醒失败，该事件已删除");
                return;
            } else if (isComplete) {
                LogHelper.i(this.getClass(), "calendarReminder Add " + taskContent + " 插入日历提醒失败，该事件已完成");
                return;
            } else if (aimTime < java.util.Calendar.getInstance().getTimeInMillis()) {
                LogHelper.i(this.getClass(), "calendarReminder Add " + taskContent + " 插入日历提醒失败，ReminderTime已过期");
                return;
            }

            // One local row per taskId: an existing row blocks a second insert, so repeat calls
            // for the same task do not create duplicate entries.
            List<CalenderEvent> eventList = appDatabase.calenderEventDao().queryEventByTaskId(userId, taskId);
            if (eventList != null && eventList.size() > 0) {
                LogHelper.i(this.getClass(), "calendarReminder Add " + taskContent + " 插入日历提醒失败，该事件已存在于日历事件表");
                return;
            }

            // Alert lead time from task_reminder_minutes, default 5.
            int minute = SharedPre.instance().getInt("task_reminder_minutes", 5);

            // aimTime is used as both start and end, so the event has no length.
            CalenderEvent calenderEvent = new CalenderEvent(userId, taskId, taskContent, taskDescribe, aimTime, aimTime, minute);
            String eventId = CalendarEventUtils.insertEvent(calenderEvent);
            // The local row is stored only when CalendarEventUtils.insertEvent returns a non-empty
            // event id; update and delete later use that id.
            if (!TextUtils.isEmpty(eventId)) {
                calenderEvent.setEventId(eventId);
                appDatabase.calenderEventDao().insertCalenderEvent(calenderEvent);
                LogHelper.i(this.getClass(), "calendarReminder Add " + taskContent + " 插入日历提醒成功~");
            } else {
                LogHelper.i(this.getClass(), "calendarReminder Add " + taskContent + " 插入日历提醒失败，系统日历操作错误");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the local row for the task, then the system event using the first stored event id.
     * Nothing happens without a stored row or calendar permission.
     */
    private void calendarReminderDelete(int userId, Task task) {
        try {
            LogHelper.i(this.getClass(), "calendarReminder Delete " + task.getTaskContent() +
                    "  ReminderTime：" + DateUtil.getDateStryyyyMMddHHmmss(task.getReminderTime()));

            // The stored row is checked before permission, so a task that never had a reminder
            // logs "not found" even without permission.
            List<CalenderEvent> eventList = appDatabase.calenderEventDao().queryEventByTaskId(userId, task.getTaskId());
            if (eventList == null || eventList.size() == 0) {
                LogHelper.i(this.getClass(), "calendarReminder Delete " + task.getTaskContent() + " 删除日历提醒失败，找不到该事件的日历提醒");
                return;
            } else if (!Util.hasCalenderPermission(Application.sContext)) {
                LogHelper.i(this.getClass(), "calendarReminder Delete " + task.getTaskContent() + " 删除日历提醒失败，没有日历权限");
                return;
            }
            // 事件表释放内容
            appDatabase.calenderEventDao().deleteEventByTaskId(userId, task.getTaskId());
            // The local row is already gone at this point, so a failed system delete, row ≤ 0, is
            // only logged and the system event stays.
            int row = CalendarEventUtils.deleteEvent(eventList.get(0).getEventId());
            if (row > 0) {
                LogHelper.i(this.getClass(), "calendarReminder Delete " + task.getTaskContent() + " 删除日历提醒成功~");
            } else {
                LogHelper.i(this.getClass(), "calendarReminder Delete " + task.getTaskContent() + " 删除日历提醒失败，系统日历操作错误");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Brings the calendar in line with the task: a completed task with an entry is deleted, an
     * open task with an entry is updated in place, an open task without one is added. A completed
     * task without an entry is left alone.
     */
    private void calendarReminderUpdate(int userId, Task task) {
        try {
            LogHelper.i(this.getClass(), "calendarReminder Update " + task.getTaskContent() +
                    "  ReminderTime：" + DateUtil.getDateStryyyyMMddHHmmss(task.getReminderTime()));

            List<CalenderEvent> eventList = appDatabase.calenderEventDao().queryEventByTaskId(userId, task.getTaskId());
            CalenderEvent calenderEvent = null;
            // Completion wins over reminder changes: finishing a task removes its entry even if
            // its time changed too.
            if (task.isComplete() && eventList != null && eventList.size() > 0) {
                LogHelper.i(this.getClass(), "calendarReminder Update " + task.getTaskContent() + " 该事件已完成 且已插入系统日历，则删除~");
                calendarReminderDelete(userId, task);
            } else if (!task.isComplete() && eventList != null && eventList.size() > 0) {
                LogHelper.i(this.getClass(), "calendarReminder Update " + task.getTaskContent() + " 该事件未完成 且已插入系统日历，则更新~");
                if (!Util.hasCalenderPermission(Application.sContext)) {
                    LogHelper.i(this.getClass(), "calendarReminder Update " + task.getTaskContent() + " 更新日历提醒失败，没有日历权限");
                    return;
                }
                // Only the first stored row is edited; content, description and start/end all come
                // from the task, with start and end both equal to the reminder time.
                calenderEvent = eventList.get(0);
                calenderEvent.setTaskContent(task.getTaskContent());
                calenderEvent.setTaskDescribe(task.getTaskDescribe());
                calenderEvent.setStartTime(task.getReminderTime());
                calenderEvent.setEndTime(task.getReminderTime());

                appDatabase.calenderEventDao().updateCalenderEvent(calenderEvent);

                int row = CalendarEventUtils.updateEvent(calenderEvent);
                if (row > 0) {
                    LogHelper.i(this.getClass(), "calendarReminder Update " + task.getTaskContent() + " 更新日历提醒成功~");
                } else {
                    LogHelper.i(this.getClass(), "calendarReminder Update " + task.getTaskContent() + " 更新日历提醒失败，系统日历操作错误");
                }
            } else if (!task.isComplete() && (eventList == null || eventList.size() == 0)) {
                // calendarReminderAdd re-checks time, deletion and permission, so this branch may
                // still add nothing.
                LogHelper.i(this.getClass(), "calendarReminder Update " + task.getTaskContent() + " 该事件未完成 且尚未插入系统日历，则插入~");
                calendarReminderAdd(userId, task.getTaskId(), task.getTaskContent(), task.getTaskDescribe(),
                        task.getReminderTime(), task.isComplete(), task.isDeleting());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Debug aid: logs all stored calender-event rows for the current user.
     */
    public void calendarReminderViewDatabase() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                List<CalenderEvent> calenderEventList = appDatabase.calenderEventDao().queryAllLocalEvents(userId);
                LogHelper.i(TaskDBManager.this.getClass(), "calendarReminderViewDatabase calenderEventList = " + calenderEventList.toString());
            }
        });
    }

    /**
     * Reads system calendar events between the two times, leaving out the account named in the
     * call. The list is logged and returned as given.
     */
    public List<CalenderEvent> getSystemCalendar(long start_time, long end_time) {
        List<CalenderEvent> calenderEventList = CalendarEventUtils.queryEventsExcludeAccount("Todo.List", start_time, end_time);
        LogHelper.i(this.getClass(), "calendarReminderViewSys calenderEventList = " + calenderEventList.toString());
        return calenderEventList;
    }

    /**
     * Wraps system events as Task objects for the day list, each stamped with the given date.
     */
    public List<Task> transCalenderToTask(List<CalenderEvent> eventList, long date) {
        List<Task> eventTasks = new ArrayList<>();
        if (eventList == null) {
            return eventTasks;
        }
        int userId = SharedPre.instance().getInt("userId");
        for (int i = 0; i < eventList.size(); i++) {
            Task task = new Task();
            // id 0 and the event id as taskId mark these as calendar items, not database rows.
            task.setId(0);
            task.setTaskId(eventList.get(i).getEventId());
            task.setUserId(userId);
            task.setTodoTime(date);
            task.setTaskContent(eventList.get(i).getTaskContent());
            task.setTaskDescribe(eventList.get(i).getTaskDescribe());
            // Owner account and calendar colour go into standbyStr5 and standbyInt5 for display.
            task.setStandbyStr5(eventList.get(i).getOwnerAccount());
            task.setStandbyInt5(eventList.get(i).getCalendarColor());

            eventTasks.add(task);
        }
        return eventTasks;
    }

    /**
     * Month-view form of the same conversion: only date, content and description are filled.
     */
    public List<MonthListTask> transCalenderToMonthListTask(List<CalenderEvent> eventList, long date) {
        List<MonthListTask> eventTasks = new ArrayList<>();
        if (eventList == null) {
            return eventTasks;
        }
        for (int i = 0; i < eventList.size(); i++) {
            MonthListTask task = new MonthListTask();
            task.setTodoTime(date);
            task.setTaskContent(eventList.get(i).getTaskContent());
            task.setTaskDescribe(eventList.get(i).getTaskDescribe());
            // snowAssess -1 tags the item as a calendar event in the month list.
            task.setSnowAssess(-1);
            eventTasks.add(task);
        }
        return eventTasks;
    }

    /**
     * Async entry point for calendarReminderRestore.
     */
    public void calendarReminderViewRestore() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                calendarReminderRestore();
            }
        });
    }

    /**
     * Clears every reminder: local calender-event rows for the user, then, if permission is held,
     * all system events and the account through CalendarEventUtils.
     */
    private void calendarReminderRestore() {
        int userId = SharedPre.instance().getInt("userId");
        // Local rows are deleted first and regardless of permission, so without permission the
        // system entries remain with no local record.
        appDatabase.calenderEventDao().deleteAllEventByUserId(userId);

        // Without permission the method returns after the local delete, so deleteAllEvent and
        // deleteAccount never run.
        if (!Util.hasCalenderPermission(Application.sContext)) {
            LogHelper.i(TaskDBManager.this.getClass(), "calendarReminder Restore " + " 删除所有日历事件失败，没有日历权限");
            return;
        }
        int row = CalendarEventUtils.deleteAllEvent();
        LogHelper.i(TaskDBManager.this.getClass(), "calendarReminder Restore 删除所有日历事件 " + " row = " + row);
        // Account removal has its own try so that a failure there is only printed.
        try {
            row = CalendarEventUtils.deleteAccount();
            LogHelper.i(TaskDBManager.this.getClass(), "calendarReminder Restore 删除所有日历账户 " + " row = " + row);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds all reminders from the task table and replies on dbHandler when finished.
     */
    public void calendarReminderCorrect(Handler dbHandler, int what) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                // Everything is cleared first, on this job. The reminders are then added back one
                // by one through calendarReminderAdd, which skips past, completed and deleted ones.
                calendarReminderRestore();
                // Every task with a reminder is reloaded from queryTaskHaveReminder; an empty
                // result replies at once.
                List<Task> taskList = appDatabase.taskDao().queryTaskHaveReminder(userId);
                if (taskList == null || taskList.size() == 0) {
                    LogHelper.i(TaskDBManager.this.getClass(), "calendarReminder Correct 校正日历提醒 " + " 查询到待校正事件 为空");
                    dbHandler.sendEmptyMessage(what);
                    return;
                }
                // Each task goes through the normal add checks, so only future, open, non-deleted
                // reminders come back.
                for (int i = 0; i < taskList.size(); i++) {
                    Task task = taskList.get(i);
                    calendarReminderAdd(userId, task.getTaskId(), task.getTaskContent(),task.getTaskDescribe(),
                            task.getReminderTime(), task.isComplete(), task.isDeleting());
                }
                LogHelper.i(TaskDBManager.this.getClass(), "calendarReminder Correct 校正日历提醒 " + " 数量 = " + taskList.size());
                dbHandler.sendEmptyMessage(what);
            }
        });
    }
}
