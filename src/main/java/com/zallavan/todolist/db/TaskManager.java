/*
 * Runs the task table's reads and writes for the user whose id is stored under "userId" in
 * SharedPre. Most public methods submit a Runnable to GeekThreadPools and post the result to the
 * caller's Handler under the given what code, so callers get results on the Handler's thread.
 * Local edits stamp each row with a status ("add", "update", "delete") and an anchor, which later
 * feed the three-step server sync: compare versions, merge pulled rows, then upload pending rows
 * and mark them "sync". Tasks with a reminder are mirrored into the system calendar, and a
 * CalenderEvent mapping table links each taskId to the event id it created there. Events read back
 * from the system calendar can be mixed into day and month listings as read-only Task or
 * MonthListTask objects.
 */
package com.zallavan.todolist.db;

import android.os.Handler;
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
import com.zallavan.todolist.widget.calendarview.Calendar;
import com.geek.thread.GeekThreadPools;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskManager {
    /**
     * Room-style database handle taken once in the constructor; every query and update in this
     * class goes through its taskDao() or calenderEventDao().
     */
    private AppDatabase appDatabase;
    /**
     * Volatile so that the double-checked lock in instance() never hands out a reference to a
     * half-built object.
     */
    private static volatile TaskManager sTaskManager;

    /**
     * Reads Application.sContext, so that static context must already be set before the first
     * instance is built.
     */
    public TaskManager(){
        appDatabase = AppDatabase.getInstance(Application.sContext);
    }

    /**
     * Lazy singleton using double-checked locking: the unlocked null test avoids locking once the
     * instance exists, and the second test inside the lock stops two threads that both saw null
     * from creating two managers.
     */
    public static TaskManager instance(){
        if (sTaskManager == null) {
            synchronized (SharedPre.class) {
                if (sTaskManager == null) {
                    sTaskManager = new TaskManager();
                }
            }
        }
        return sTaskManager;
    }

    /**
     * 模糊搜索事件
     * @param dbHandler
     * @param what
     * @param keyword
     */
    public void searchTaskByLike(final Handler dbHandler, final int what, final String keyword){
        // Keyword search for the current user; the DAO result list, possibly empty, is posted as
        // the message object.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                List<Task> serarchList = appDatabase.taskDao().searchTaskByLike(userId, keyword);
                dbHandler.obtainMessage(what, serarchList).sendToTarget();
            }
        });
    }


    /**
     * 根据对应的TaskId查询事件，应该只有1件，
     * @param dbHandler
     * @param what 存入扩展属性中
     * @param taskId 事件的唯一标识
     */
    public void queryTaskByTaskId(final Handler dbHandler, final int what, final String taskId){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                Task task = null;
                int userId = SharedPre.instance().getInt("userId");
                // Looks up rows by the string taskId; only the first match is sent, and null is
                // sent when the list is null or empty, so the receiver must handle a null obj.
                List<Task> taskList = appDatabase.taskDao().queryTaskByTaskId(userId,taskId);
                if(taskList != null && taskList.size() > 0){
                    task = taskList.get(0);
                }
                dbHandler.obtainMessage(what, task).sendToTarget();
            }
        });
    }

    /**
     *
     * @param dbHandler
     * @param what
     * @param selectedCalendarTimeInMillis 查询的日期
     * @param isDateChange 是否需要更新日期
     * @param from 当前在周视图还是月视图 0 周视图 1 月视图 2 事件界面列头 3季视图 4 年视图
     */
    public void queryTasksBySelectDate(final Handler dbHandler, final int what, final long selectedCalendarTimeInMillis, final boolean isDateChange, final int from){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Always passes hideComTask as false, so completed tasks are kept; arg1 carries
                // isDateChange as 1 or 0 so the receiver can tell whether to move its selected
                // date.
                dbHandler.obtainMessage(what, isDateChange?1:0,0,queryTasksBySelectDate2(selectedCalendarTimeInMillis,false,from)).sendToTarget();
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike the Handler-based methods. Three preferences pick one of
     * eight DAO queries: new-first order, completed-at-bottom order, and whether completed tasks
     * are dropped. For example set_new_task_top true, set_com_task_bot at its default true and
     * hideComTask false gives queryTasksByDateDESC_ComBot. The day is passed as the string from
     * DateUtil.getDateStrYmd.
     */
    public List<Task> queryTasksBySelectDate2(long selectedCalendarTimeInMillis, boolean hideComTask, int from){
        List<Task> tasks = null;
        int userId = SharedPre.instance().getInt("userId");
        boolean set_new_task_top = SharedPre.instance().getBoolean("set_new_task_top");//新事件始终显示在最顶端
        boolean set_com_bottom = SharedPre.instance().getBooleanDefTrue("set_com_task_bot");//完成事件排到底部
        boolean set_show_complete_task_in_widget = SharedPre.instance().getBooleanDefTrue("set_show_complete_task_in_widget");//桌面是否显示已完成事件
        if(set_new_task_top){
            if(set_com_bottom){
                // Completed tasks are hidden only when the caller asks (hideComTask) and the
                // widget preference for showing them is off; with the preference at its default
                // true, hideComTask has no effect.
                if(hideComTask && !set_show_complete_task_in_widget){
                    tasks = appDatabase.taskDao().queryTasksByDateDESC_ComBot_unCom(userId, DateUtil.getDateStrYmd(selectedCalendarTimeInMillis));
                }else{
                    tasks = appDatabase.taskDao().queryTasksByDateDESC_ComBot(userId, DateUtil.getDateStrYmd(selectedCalendarTimeInMillis));
                }

            }else{
                if(hideComTask && !set_show_complete_task_in_widget){
                    tasks = appDatabase.taskDao().queryTasksByDateDESC_unCom(userId, DateUtil.getDateStrYmd(selectedCalendarTimeInMillis));
                }else{
                    tasks = appDatabase.taskDao().queryTasksByDateDESC(userId, DateUtil.getDateStrYmd(selectedCalendarTimeInMillis));
                }

            }
        }else {
            if(set_com_bottom){
                if(hideComTask && !set_show_complete_task_in_widget){
                    tasks = appDatabase.taskDao().queryTasksByDate_ComBot_unCom(userId, DateUtil.getDateStrYmd(selectedCalendarTimeInMillis));
                }else{
                    tasks = appDatabase.taskDao().queryTasksByDate_ComBot(userId, DateUtil.getDateStrYmd(selectedCalendarTimeInMillis));
                }
            }else{
                if(hideComTask && !set_show_complete_task_in_widget){
                    tasks = appDatabase.taskDao().queryTasksByDate_unCom(userId, DateUtil.getDateStrYmd(selectedCalendarTimeInMillis));
                }else{
                    tasks = appDatabase.taskDao().queryTasksByDate(userId, DateUtil.getDateStrYmd(selectedCalendarTimeInMillis));
                }
            }
        }
        // System calendar events are appended only when calendar subscription is on and the view
        // is the week (0) or month (1) view, or the season view (3) with the month-display
        // preference also on; from 2 and 4 never get them.
        boolean auto_show_calendar_task = SharedPre.instance().getBoolean("calendar_subscribe_open");
        boolean show_calendar_in_month = SharedPre.instance().getBoolean("calendar_subscribe_show_in_month");
        if(auto_show_calendar_task && (from == 0 || from == 1 || (from == 3 && show_calendar_in_month))){
            long startTime = DateUtil.getZeroTime(selectedCalendarTimeInMillis);
            tasks.addAll(transCalenderToTask(getSystemCalendar(startTime,DateUtil.getFrontTime(startTime,1)),startTime));
        }
        return tasks;
    }

    /**
     * Upper bound on rows fetched per day for the watch payloads, applied in the DAO query before
     * any size trimming.
     */
    private final static int maxTaskNum = 30;
    /**
     * 为手表查询数据并处理
     * @param dbHandler
     * @param what
     */
    public void queryTasksForWatch(final Handler dbHandler, final int what){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                List<WatchTask> resultList = new ArrayList<>();
                int userId = SharedPre.instance().getInt("userId");
                boolean set_new_task_top = SharedPre.instance().getBoolean("set_new_task_top");//新事件始终显示在最顶端
                boolean set_com_bottom = SharedPre.instance().getBooleanDefTrue("set_com_task_bot");//完成事件排到底部
                Date date = new Date();
                long dayTime = date.getTime();
                // The day range starts at today's local midnight and ends one day later; both
                // bounds move forward one day per loop pass below.
                long nowTime = DateUtil.getZeroTime(dayTime);//当前时间的零点时刻
                long startTime = nowTime;//当天零点时刻
                long endTime = DateUtil.getFrontTime(startTime,1);
                LogHelper.i(TaskManager.this.getClass(),"HM startTime = "+DateUtil.getDateStryyyyMMddHHmmss(startTime));
                LogHelper.i(TaskManager.this.getClass(),"HM endTime = "+DateUtil.getDateStryyyyMMddHHmmss(endTime));
                // Three passes cover today, tomorrow and the day after, each fetched with the same
                // ordering preferences as the phone list and limited to maxTaskNum rows.
                for(int i = 0 ; i < 3 ; i++){
                    List<Task> taskList = null;
                    if(set_new_task_top){
                        if(set_com_bottom){
                            taskList = appDatabase.taskDao().queryTasksByDateDESC_ComBot_Limit(userId, startTime,endTime,maxTaskNum);
                        }else{
                            taskList = appDatabase.taskDao().queryTasksByDateDESC_Limit(userId, startTime,endTime,maxTaskNum);
                        }
                    }else {
                        if(set_com_bottom){
                            taskList = appDatabase.taskDao().queryTasksByDate_ComBot_Limit(userId, startTime,endTime,maxTaskNum);
                        }else{
                            taskList = appDatabase.taskDao().queryTasksByDate_Limit(userId, startTime,endTime,maxTaskNum);
                        }
                    }
                    List<WatchTask> watchTaskList = transWatchTask(taskList);
                    // Each day's list is trimmed on its own: the list is serialized, its byte
                    // length measured with HmDeviceManager.getByteLength, and the last entry
                    // dropped until the JSON is at most 3600 bytes. A day whose list serializes to
                    // 4000 bytes loses entries from its tail one at a time until it fits, so the
                    // lowest-ranked tasks are the ones lost.
                    while (true){
                        String json = JSON.toJSONString(watchTaskList);
                        LogHelper.i(TaskManager.this.getClass(),"HM "+DateUtil.getDateStrYmd(dayTime)+" list="+json);
                        int jsonLength = HmDeviceManager.getByteLength(json);
                        if(jsonLength > 3600){
                            LogHelper.i(TaskManager.this.getClass(),"HM length = "+jsonLength
                                    +"  need cut");
                            watchTaskList.remove(watchTaskList.size()-1);
                        }else{
                            break;
                        }
                    }
                    // The three trimmed day lists are concatenated in day order, then the range
                    // shifts so that the old end becomes the new start.
                    resultList.addAll(watchTaskList);
                    startTime = endTime;
                    endTime = DateUtil.getFrontTime(startTime,1);
                }
                // The request type 3 marks this three-day payload, and the whole request is posted
                // as a JSON string, not as a list.
                WatchTaskRequest request = new WatchTaskRequest(3,resultList);
                String rq = JSON.toJSONString(request);
                dbHandler.obtainMessage(what,rq).sendToTarget();
            }
        });
    }

    /**
     * 为手表查询当天数据并处理
     * @param dbHandler
     * @param what
     */
    public void queryDayTasksForWatch(final Handler dbHandler, final int what, final long dayTime){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Single-day variant for a given day: no row limit is passed to the DAO, so the
                // byte check below is the only cap.
                int userId = SharedPre.instance().getInt("userId");
                boolean set_new_task_top = SharedPre.instance().getBoolean("set_new_task_top");//新事件始终显示在最顶端
                boolean set_com_bottom = SharedPre.instance().getBooleanDefTrue("set_com_task_bot");//完成事件排到底部
                long startTime = DateUtil.getZeroTime(dayTime);//当天零点时刻
                long endTime = DateUtil.getFrontTime(startTime,1);
                LogHelper.i(TaskManager.this.getClass(),"HM startTime = "+DateUtil.getDateStryyyyMMddHHmmss(startTime));
                LogHelper.i(TaskManager.this.getClass(),"HM endTime = "+DateUtil.getDateStryyyyMMddHHmmss(endTime));
                List<Task> taskList = null;
                if(set_new_task_top){
                    if(set_com_bottom){
                        taskList = appDatabase.taskDao().queryTasksByDateDESC_ComBot(userId, startTime,endTime);
                    }else{
                        taskList = appDatabase.taskDao().queryTasksByDateDESC(userId, startTime,endTime);
                    }
                }else {
                    if(set_com_bottom){
                        taskList = appDatabase.taskDao().queryTasksByDate_ComBot(userId, startTime,endTime);
                    }else{
                        taskList = appDatabase.taskDao().queryTasksByDate(userId, startTime,endTime);
                    }
                }
                List<WatchTask> taskListTrans = transWatchTask(taskList);
                // Unlike the three-day version, the size test runs on the serialized request
                // wrapper (type 1), so the envelope counts toward the 3600-byte limit; the message
                // is posted only once the JSON fits.
                while (true){
                    WatchTaskRequest request = new WatchTaskRequest(1,taskListTrans);
                    String rq = JSON.toJSONString(request);
                    LogHelper.i(TaskManager.this.getClass(),"HM "+DateUtil.getDateStrYmd(dayTime)+" list="+rq);
                    int jsonLength = HmDeviceManager.getByteLength(rq);
                    if(jsonLength > 3600){
                        LogHelper.i(TaskManager.this.getClass(),"HM length = "+jsonLength
                                +"  need cut");
                        taskListTrans.remove(taskListTrans.size()-1);
                    }else{
                        dbHandler.obtainMessage(what,rq).sendToTarget();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Converts each Task through WatchTask.cloneTask; a null input gives an empty list, which lets
     * the callers serialize without a null check.
     */
    private List<WatchTask> transWatchTask(List<Task> tasks) {
        List<WatchTask> watchTaskList = new ArrayList<>();
        if(tasks == null){
            return watchTaskList;
        }
        for(int i = 0 ; i < tasks.size() ; i++){
            WatchTask watchTask = new WatchTask();
            watchTask.cloneTask(tasks.get(i));
            watchTaskList.add(watchTask);
        }
        return watchTaskList;
    }

    /**
     * 查询近期所有任务
     * @param dbHandler
     * @param what
     * @param toTop 是否需要回到最顶层
     */
    public void queryTasksRecently(final Handler dbHandler, final int what, final boolean toTop) {
        // Keeps both completed and uncompleted tasks.
        queryTasksRecently(dbHandler,what,toTop,false);
    }

    public void queryTasksRecently(final Handler dbHandler, final int what, final boolean toTop, final boolean onlyUnCom){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                List<Task> tasks = null;
                int userId = SharedPre.instance().getInt("userId");
                // scope is the number of days ahead to show (default 30) and maxNum how many
                // occurrences of one repeat group to show (default 2).
                int scope = SharedPre.instance().getInt("set_next_schedule_show_scope", 30);
                int maxNum = SharedPre.instance().getInt("set_repeat_task_show_max_num",2);
                long nowTime = new Date().getTime();
                long startTime = DateUtil.getZeroTime(nowTime);
                // The upcoming window spans from today's midnight to midnight scope+3 days ahead;
                // with the default scope of 30 that is 33 days.
                long endTime = DateUtil.getZeroTime(DateUtil.getFrontTime(nowTime, scope+3));
                // Overdue tasks are looked up no further back than midnight 30 days before now.
                long outTime = DateUtil.getZeroTime(DateUtil.getFrontTime(nowTime, -30));
                SharedPre sp = SharedPre.instance();
                int categoryShowMode = sp.getInt("todo_view_mode_2020217");
                if(categoryShowMode <= 0 || categoryShowMode == 1){
                    tasks = appDatabase.taskDao().queryTasksRecently(userId,startTime,endTime);

                    // For each distinct repeat id in the window, the DAO is asked for its first
                    // maxNum occurrences, and only those rows may stay in the list.
                    List<DistinctRepeatId> repeatIds =  appDatabase.taskDao().queryRecently_distinctRepeatId(userId,startTime,endTime);
                    List<Task> repeatTasks = new ArrayList<>();
                    for(int i = 0 ; i < repeatIds.size() ; i++){
                        List<Task> nowList = null;
                        nowList = appDatabase.taskDao().queryTaskRecently_byRepeatId(userId,startTime,endTime,
                                repeatIds.get(i).getRepeatId(),maxNum);
                        if(nowList != null){
                            for(int k = 0 ; k < nowList.size() ; k++){
                                // Guards the cap even when the DAO returns more rows than the
                                // limit it was given.
                                if(k < maxNum){//只导入前maxNum条重复数据
                                    repeatTasks.add(nowList.get(k));
                                }
                            }
                        }
                    }
                    // Walks backwards so removals do not shift indexes still to be visited. A task
                    // whose standbyStr1 (the repeat id written by addRepeatTask) is empty or the
                    // literal "null" is a one-off and is always kept. A repeat task stays only if
                    // its id is among the allowed occurrences: with maxNum 2 and five dates of one
                    // group in the window, three of them are removed.
                    for(int i = tasks.size()-1 ; i >= 0 ; i--){
                        if(!TextUtils.isEmpty(tasks.get(i).getStandbyStr1()) && !tasks.get(i).getStandbyStr1().equals("null")){
                            boolean has = false;
                            for(int k = 0 ; k < repeatTasks.size() ; k++){
                                if(repeatTasks.get(k).getId() == tasks.get(i).getId()){
                                    has = true;
                                    break;
                                }
                            }
                            if(!has){
                                tasks.remove(i);
                            }
                        }
                    }
                    // Overdue tasks are put at the head of the list, ahead of the upcoming ones.
                    tasks.addAll(0,appDatabase.taskDao().queryTasksRecently_overdue(userId,startTime,outTime));
                    // Tasks without a date are appended at the end when set_no_date_task_show is
                    // on (default true); set_no_date_com_task_show (default true) decides whether
                    // completed no-date tasks come with them.
                    if(SharedPre.instance().getBooleanDefTrue("set_no_date_task_show")){
                        boolean showCom = SharedPre.instance().getBooleanDefTrue("set_no_date_com_task_show");
                        if(showCom){
                            tasks.addAll(appDatabase.taskDao().queryTasksRecentlyNoDate(userId));
                        }else{
                            tasks.addAll(appDatabase.taskDao().queryTasksRecentlyNoDate_hideCom(userId));
                        }
                    }
                }else{
                    // Same flow as above, limited to tasks without a category.
                    if(categoryShowMode == 2){
                        tasks = appDatabase.taskDao().queryTasksRecently_none_category(userId,startTime,endTime);
                        List<DistinctRepeatId> repeatIds =  appDatabase.taskDao().queryRecently_distinctRepeatId_none_category(userId,startTime,endTime);
                        List<Task> repeatTasks = new ArrayList<>();
                        for(int i = 0 ; i < repeatIds.size() ; i++){
                            List<Task> nowList = appDatabase.taskDao().queryTaskRecently_byRepeatId_none_category(userId,startTime,endTime,
                                    repeatIds.get(i).getRepeatId(),maxNum);
                            if(nowList != null){
                                for(int k = 0 ; k < nowList.size() ; k++){
                                    if(k < maxNum){//只导入前maxNum条重复数据
                                        repeatTasks.add(nowList.get(k));
                                    }
                                }
                            }
                        }
                        for(int i = tasks.size()-1 ; i >= 0 ; i--){
                            if(!TextUtils.isEmpty(tasks.get(i).getStandbyStr1()) && !tasks.get(i).getStandbyStr1().equals("null")){
                                boolean has = false;
                                for(int k = 0 ; k < repeatTasks.size() ; k++){
                                    if(repeatTasks.get(k).getId() == tasks.get(i).getId()){
                                        has = true;
                                        break;
                                    }
                                }
                                if(!has){
                                    tasks.remove(i);
                                }
                            }
                        }
                        tasks.addAll(0,appDatabase.taskDao().queryTasksRecently_overdue_none_category(userId,startTime,outTime));
                        if(SharedPre.instance().getBooleanDefTrue("set_no_date_task_show")){
                            boolean showCom = SharedPre.instance().getBooleanDefTrue("set_no_date_com_task_show");
                            if(showCom){
                                tasks.addAll(appDatabase.taskDao().queryTasksNoDateNoCategory(userId));
                            }else{
                                tasks.addAll(appDatabase.taskDao().queryTasksNoDateNoCategory_hideCom(userId));
                            }
                        }
                    }else{//只显示某一分组事件
                        // Same flow as above, with every query narrowed to one category id.
                        int categoryId = sp.getInt("category_list_mode_2020217");
                        tasks = appDatabase.taskDao().queryTasksRecently(userId,startTime,endTime,categoryId);
                        List<DistinctRepeatId> repeatIds =  appDatabase.taskDao().queryRecently_distinctRepeatId(userId,startTime,endTime,categoryId);
                        List<Task> repeatTasks = new ArrayList<>();
                        for(int i = 0 ; i < repeatIds.size() ; i++){
                            List<Task> nowList = appDatabase.taskDao().queryTaskRecently_byRepeatId(userId,startTime,endTime,categoryId,
                                    repeatIds.get(i).getRepeatId(),maxNum);
                            if(nowList != null){
                                for(int k = 0 ; k < nowList.size() ; k++){
                                    if(k < maxNum){//只导入前maxNum条重复数据
                                        repeatTasks.add(nowList.get(k));
                                    }
                                }
                            }
                        }
                        for(int i = tasks.size()-1 ; i >= 0 ; i--){
                            if(!TextUtils.isEmpty(tasks.get(i).getStandbyStr1()) && !tasks.get(i).getStandbyStr1().equals("null")){
                                boolean has = false;
                                for(int k = 0 ; k < repeatTasks.size() ; k++){
                                    if(repeatTasks.get(k).getId() == tasks.get(i).getId()){
                                        has = true;
                                        break;
                                    }
                                }
                                if(!has){
                                    tasks.remove(i);
                                }
                            }
                        }
                        tasks.addAll(0,appDatabase.taskDao().queryTasksRecently_overdue(userId,startTime,outTime,categoryId));
                        if(SharedPre.instance().getBooleanDefTrue("set_no_date_task_show")){
                            boolean showCom = SharedPre.instance().getBooleanDefTrue("set_no_date_com_task_show");
                            if(showCom){
                                tasks.addAll(appDatabase.taskDao().queryTasksRecentlyNoDate(userId,categoryId));
                            }else{
                                tasks.addAll(appDatabase.taskDao().queryTasksRecentlyNoDate_hideCom(userId,categoryId));
                            }
                        }
                    }
                }

                // Completed tasks are stripped after all parts are merged, so overdue and no-date
                // tasks are filtered as well.
                if(onlyUnCom){
                    for(int i = tasks.size()-1 ; i >= 0 ; i--){
                        if(tasks.get(i).isComplete()){
                            tasks.remove(i);
                        }
                    }
                }
                // arg1 is 1 when the list should scroll back to the top, else 0.
                dbHandler.obtainMessage(what, toTop?1:0 ,0,tasks).sendToTarget();
            }
        });
    }


    public void queryTasksChartSelectDate(final Handler dbHandler, final int what, List<Calendar> mCurrentWeekList){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                // Expects at least seven Calendar entries; the range runs from midnight of the
                // first entry to the end of the seventh day.
                long firstStamp = mCurrentWeekList.get(0).getTimeInMillis();
                long lastStamp = mCurrentWeekList.get(6).getTimeInMillis();
                List<ChartPoint> datas = appDatabase.taskDao().queryCompleteSnowSumPerDay(userId, DateUtil.getZeroTime(firstStamp), DateUtil.getDayEndTime(lastStamp));
                List<ChartPoint> resultList = new ArrayList<>();

                java.util.Calendar c = new GregorianCalendar();
                c.setTimeInMillis(firstStamp);
                // Builds exactly seven points, one per day from the first entry onward, matching
                // each day's getDateStrYmd string against the label of the summed rows the DAO
                // returns.
                for(int i = 0 ; i <7 ; i++){
                    String dateStr = DateUtil.getDateStrYmd(c.getTimeInMillis());
                    boolean hasMatch = false;
                    for(int k = 0 ; k < datas.size() ; k++){
                        if(dateStr.equals(datas.get(k).getLabel())){
                            resultList.add(datas.get(k));
                            hasMatch  = true;
                            break;
                        }
                    }
                    // Days with no matching row get a point with value 0, so the chart always has
                    // seven consecutive points even when nothing was completed.
                    if(!hasMatch){
                        ChartPoint chartPoint = new ChartPoint();
                        chartPoint.setLabel(dateStr);
                        chartPoint.setValue(0);
                        resultList.add(chartPoint);
                    }
                    c.add(java.util.Calendar.DAY_OF_MONTH,1);
                }
                dbHandler.obtainMessage(what, resultList).sendToTarget();
            }
        });
    }

    public void queryTasksPercentSelectDate(final Handler dbHandler, final int what, List<Calendar> mCurrentWeekList){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                long firstStamp = mCurrentWeekList.get(0).getTimeInMillis();
                // Unlike the chart query, this takes the range from the list's first to last
                // entry, so it works for any span such as a whole month grid.
                long lastStamp = mCurrentWeekList.get(mCurrentWeekList.size()-1).getTimeInMillis();
                long startTime = DateUtil.getZeroTime(firstStamp);
                long endTime = DateUtil.getDayEndTime(lastStamp);
                List<ChartPoint> totalTask = appDatabase.taskDao().queryTaskNumPerDay(userId, startTime, endTime);
                List<ChartPoint> totalCompleteTask = appDatabase.taskDao().queryTaskCompleteNumPerDay(userId, startTime, endTime);
                List<Task> taskList = null;
                if(SharedPre.instance().getBoolean("set_month_view_only_show_uncom")){
                    taskList = appDatabase.taskDao().queryTasksThisMonthUnCom(userId, startTime, endTime);
                }else{
                    taskList = appDatabase.taskDao().queryTasksThisMonthUnCom(userId, startTime, endTime);
                    taskList.addAll(0,appDatabase.taskDao().queryTasksThisMonthCom(userId, startTime, endTime));
                }

                // Keyed by the calendar view's Calendar.toString(), so the view can look up each
                // day's scheme.
                Map<String,Calendar> map = new HashMap<>();

                java.util.Calendar c = new GregorianCalendar();
                c.setTimeInMillis(firstStamp);
                // Days are counted from the first entry's time, one per list entry, so the entries
                // are expected to be consecutive days; the entries' own dates after the first are
                // not read.
                for(int i = 0 ; i < mCurrentWeekList.size() ; i++){
                    String dateStr = DateUtil.getDateStrYmd(c.getTimeInMillis());
                    float num = 0;
                    float completeNum = 0;
                    for(int k = 0 ; k < totalTask.size() ; k++){
                        if(dateStr.equals(totalTask.get(k).getLabel())){
                            num = totalTask.get(k).getValue();
                            break;
                        }
                    }
                    for(int k = 0 ; k < totalCompleteTask.size() ; k++){
                        if(dateStr.equals(totalCompleteTask.get(k).getLabel())){
                            completeNum = totalCompleteTask.get(k).getValue();
                            break;
                        }
                    }

                    List<MonthListTask> monthListTasks = null;
                    // Tasks for the current day are moved into a MonthListTask list and removed
                    // from taskList, so later days scan fewer rows. Scanning backwards keeps
                    // removal safe and reverses the DAO order within each day.
                    for(int k = taskList.size() - 1 ; k >= 0 ; k--){
                        if(DateUtil.isSameDay(c.getTimeInMillis(),taskList.get(k).getTodoTime())){
                            if(monthListTasks == null){
                                monthListTasks = new ArrayList<>();
                            }
                            monthListTasks.add(new MonthListTask().cloneTask(taskList.get(k)));
                            taskList.remove(k);
                        }
                    }

                    boolean auto_show_calendar_task = SharedPre.instance().getBoolean("calendar_subscribe_open");
                    boolean show_calendar_in_month = SharedPre.instance().getBoolean("calendar_subscribe_show_in_month");
                    // With both calendar preferences on, each day's system calendar events from
                    // local midnight to one day later are appended after the stored tasks.
                    if(auto_show_calendar_task && show_calendar_in_month){
                        //查询日历当天事件 起止时间一天
                        long dayStart = DateUtil.getZeroTime(c.getTimeInMillis());
                        long dayEnd = DateUtil.getFrontTime(dayStart,1);
                        List<MonthListTask> calendarTasks = transCalenderToMonthListTask(getSystemCalendar(dayStart,dayEnd),dayStart);
                        if(calendarTasks != null && calendarTasks.size() > 0){
                            if(monthListTasks == null){
                                monthListTasks = new ArrayList<>();
                            }
                            monthListTasks.addAll(calendarTasks);
                        }
                    }

                    Calendar calendar = new Calendar();
                    calendar.setYear(c.get(java.util.Calendar.YEAR));
                    calendar.setMonth(c.get(java.util.Calendar.MONTH)+1);
                    calendar.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
                    // percent stays -1 when the day has no tasks, which avoids dividing by zero;
                    // otherwise it is completed over total times 100, so 3 completed of 4 gives
                    // 75.
                    float percent = -1;
                    if(num > 0){
                        percent = completeNum/num *100;
                    }
                    CalendarScheme scheme = new CalendarScheme();
                    scheme.setDay(c.getTimeInMillis());
                    scheme.setPercent(percent);
                    scheme.setTaskContentList(monthListTasks);
                    calendar.setScheme(JSON.toJSONString(scheme));
                    // The scheme, with the day, percent and task list, is stored on the Calendar
                    // as a JSON string.
                    map.put(calendar.toString(),calendar);
                    c.add(java.util.Calendar.DAY_OF_MONTH,1);
                }
                dbHandler.obtainMessage(what, map).sendToTarget();
            }
        });
    }

    /**
     * 发现代办箱数据
     * @param dbHandler
     * @param what
     */
    public void queryTasksInBox(final Handler dbHandler, final int what){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                List<Task> resultList = null;
                // When set_box_show_have_category_no_date_task is on, the _missCategory query is
                // used instead of the plain inbox query; the count method below uses the same
                // switch so list and badge stay in step.
                if(SharedPre.instance().getBoolean("set_box_show_have_category_no_date_task")){
                    resultList = appDatabase.taskDao().queryTasksInBox_missCategory(userId);
                }else{
                    resultList = appDatabase.taskDao().queryTasksInBox(userId);
                }
                dbHandler.obtainMessage(what, resultList).sendToTarget();
            }
        });
    }

    public void queryBoxTaskNum(final Handler dbHandler, final int what){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                int num;
                if(SharedPre.instance().getBoolean("set_box_show_have_category_no_date_task")){
                    num = appDatabase.taskDao().queryTasksInBoxNum_missCategory(userId);
                }else{
                    num = appDatabase.taskDao().queryTasksInBoxNum(userId);
                }
                dbHandler.obtainMessage(what, num).sendToTarget();
            }
        });
    }

    public void queryRepeatGroup(final Handler dbHandler, final int what){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                List<RepeatGroup> repeatIds = appDatabase.taskDao().queryRepeatGroup(userId);
                LogHelper.i(TaskManager.this.getClass(),"查询重复事件组列表 "+ repeatIds.size()+"个");
                LogHelper.i(TaskManager.this.getClass(),"查询重复事件组列表 "+ repeatIds.toString());
                // Walks backwards so removal keeps indexes valid, loading each repeat group's
                // tasks and dropping groups where every task is complete; a group with no tasks at
                // all is dropped too.
                for(int i = repeatIds.size() - 1 ; i >= 0 ; i--){
                    List<Task> tasks = queryRepeatTasks(userId,repeatIds.get(i).getRepeatId());
                    boolean hasUnCom = false;
                    for(int k = 0 ; k < tasks.size() ; k++){
                        if(!tasks.get(k).isComplete()){//有未完成的，就合法
                            hasUnCom = true;
                            break;
                        }
                    }
                    if(!hasUnCom){
                        repeatIds.remove(i);//删除无未完成事件的情况
                    }
                }
                dbHandler.obtainMessage(what, repeatIds).sendToTarget();
            }
        });
    }

    public void queryRepeatTasks(final Handler dbHandler, final int what, final String repeatId){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                List<Task> tasks = queryRepeatTasks(userId,repeatId);
                LogHelper.i(TaskManager.this.getClass(),"查询重复组事件列表 "+ tasks.size()+"个  repeatId = "+repeatId);
                dbHandler.obtainMessage(what, tasks).sendToTarget();
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread and returns every task of the repeat group as the
     * DAO gives it.
     */
    public List<Task> queryRepeatTasks(int userId, final String repeatId) {
        return appDatabase.taskDao().queryRepeatTasks(userId,repeatId);
    }

    /**
     * 添加引导期的指导性事件
     * @param dbHandler
     * @param what
     */
    public void addGuideTask(final Handler dbHandler, final int what, final String content, final long todoTime){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Passes reminderTime 0, snow 1, no subtasks and category 0, so the guide task
                // gets no category and no calendar reminder. addTask itself queues another
                // Runnable, so this one only hands off.
                addTask(dbHandler,what,content,null,todoTime,0,1,null,0);
            }
        });
    }

    /**
     *  @param dbHandler
     * @param what
     * @param taskContent
     * @param taskDescribe
     * @param todoTime 精确到分
     * @param reminderTime，精确到分
     * @param snow
     * @param subTask
     * @param categoryId 新增事件附带属性
     */
    public void addTask(final Handler dbHandler, final int what, final String taskContent, final String taskDescribe, final long todoTime, final long reminderTime, final int snow, final String subTask, final int categoryId){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                // createLocalTime is used both as the creation time and as the first update time,
                // which sync2DataHandle later compares with the server's sync time.
                long createLocalTime = new Date().getTime() ;
                int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
                // maxSort is the largest sort value among tasks on the same day; adding 100 puts
                // the new task after them, e.g. 300 gives 400.
                float maxSort = appDatabase.taskDao().queryTaskMaxSortByDate(userId, DateUtil.getDateStrYmd(todoTime));
                Task task = new Task();
                task.setUserId(userId);
                task.setTaskId(Util.createTaskId(userId));
                task.setCreateLocalTime(createLocalTime);
                task.setStatus("add");
                task.setTaskSort(maxSort+ 100);
                // The anchor is one above the user's highest anchor, so each newly added task
                // carries a larger anchor than any before it.
                task.setAnchor(maxAnchor+1);
                task.setUpdateLocalTime(createLocalTime);
                task.setTodoTime(todoTime);
                task.setTaskContent(taskContent);
                task.setTaskDescribe(taskDescribe);
                task.setSnowAssess(snow);
                task.setReminderTime(reminderTime);
                // Subtasks are kept in standbyStr2 and the category id in standbyInt1; empty
                // subtasks and category ids of 0 or less leave those fields unset.
                if(!TextUtils.isEmpty(subTask)){
                    task.setStandbyStr2(subTask);
                }
                if(categoryId > 0){
                    task.setStandbyInt1(categoryId);
                }
                appDatabase.taskDao().insertTask(task);
                LogHelper.i(TaskManager.this.getClass(),"添加新事件 "+ DateUtil.getDateStrYmd(todoTime)+" "+taskContent);
                // The Handler is optional here; when present it gets the new taskId, which callers
                // can use to look the row up again.
                if(dbHandler != null){
                    dbHandler.obtainMessage(what,task.getTaskId()).sendToTarget();
                }
                // The reminder is written to the system calendar only after the row is inserted
                // and the caller notified, and only for a positive reminderTime.
                if(task.getReminderTime() > 0){
                    calendarReminderAdd(userId,task);
                }
            }
        });
    }

    /**
     * 添加多个重复事件
     * @param dbHandler
     * @param what
     * @param taskContent
     * @param taskDescribe
     * @param todoTime 精确到分
     * @param reminderTime 精确到分
     * @param snow
     * @param subTask
     * @param rule
     */
    public void addTask(final Handler dbHandler, final int what, final String taskContent, final String taskDescribe, final long todoTime, final long reminderTime, final int snow, final String subTask, final RepeatRule rule, final int categoryId){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // One repeat id is created for the whole series and stored in standbyStr1 of every
                // generated task, which is how repeat groups are queried, edited and deleted
                // later.
                int freq = rule.getFreq();
                String repeatId = Util.createRepeatId(SharedPre.instance().getInt("userId"));
                int count = rule.getCount();
                LogHelper.i(TaskManager.this.getClass(),"添加重复事件, freq = " + freq + " , count = "+count);
                java.util.Calendar repeat = java.util.Calendar.getInstance();
                repeat.setTimeInMillis(todoTime);
                if(freq == 0){  //一天一次
                    for(int i = 0 ; i < count ; i++){
                        addRepeatTask(repeat.getTimeInMillis(),taskContent,taskDescribe,snow,reminderTime,repeatId,subTask,categoryId);
                        LogHelper.i(TaskManager.this.getClass(),"添加重复事件 "+DateUtil.getDateStryyyyMMddHHmmss(repeat.getTimeInMillis()));
                        repeat.add(java.util.Calendar.DAY_OF_MONTH,1);
                    }

                }else if(freq == 1){//一周次数
                    LogHelper.i(TaskManager.this.getClass(),"添加重复事件, todoTime = "+DateUtil.getDateStryyyyMMddHHmmss(repeat.getTimeInMillis()));
                    // freq 1 counts weeks, not tasks: each of the count passes walks seven days
                    // and adds a task on every day whose DateUtil.getWeek value (1 paired with
                    // weekly_mo through 7 with weekly_su) is flagged. With Monday and Thursday
                    // flagged and count 2, four tasks are made over fourteen days.
                    for(int i = 0 ; i < count ; i++){
                        for(int k = 0 ; k < 7 ; k++){
                            if((DateUtil.getWeek(repeat.getTimeInMillis()) ==  1 && rule.isWeekly_mo())
                                    || (DateUtil.getWeek(repeat.getTimeInMillis()) ==  2 && rule.isWeekly_tu())
                                    || (DateUtil.getWeek(repeat.getTimeInMillis()) ==  3 && rule.isWeekly_we())
                                    || (DateUtil.getWeek(repeat.getTimeInMillis()) ==  4 && rule.isWeekly_th())
                                    || (DateUtil.getWeek(repeat.getTimeInMillis()) ==  5 && rule.isWeekly_fr())
                                    || (DateUtil.getWeek(repeat.getTimeInMillis()) ==  6 && rule.isWeekly_sa())
                                    || (DateUtil.getWeek(repeat.getTimeInMillis()) ==  7 && rule.isWeekly_su())
                            ){
                                addRepeatTask(repeat.getTimeInMillis(),taskContent,taskDescribe,snow,reminderTime,repeatId,subTask,categoryId);
                                LogHelper.i(TaskManager.this.getClass(),"添加重复事件 "+DateUtil.getDateStryyyyMMddHHmmss(repeat.getTimeInMillis()));
                            }
                            repeat.add(java.util.Calendar.DAY_OF_MONTH,1);
                        }
                    }

                }else if(freq == 2){//一月日数
                    int targetDay = rule.getMonthly_num();
                    LogHelper.i(TaskManager.this.getClass(),"添加重复事件 每个月第"+targetDay+"天");
                    // freq 2 adds a task on day targetDay of each month, counting only months that
                    // have that day. With targetDay 31 and count 3 from a 31st of month 1, months
                    // 1, 3 and 5 are used while 2 and 4 are skipped. If the start day is later
                    // than targetDay, the first task lands earlier in the starting month.
                    for(int i = 0 ; i < count ; ){
                        java.util.Calendar c = java.util.Calendar.getInstance();
                        c.setTimeInMillis(repeat.getTimeInMillis());
                        if(targetDay <= c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)){
                            c.set(java.util.Calendar.DAY_OF_MONTH,targetDay);
                            addRepeatTask(c.getTimeInMillis(),taskContent,taskDescribe,snow,reminderTime,repeatId,subTask,categoryId);
                            LogHelper.i(TaskManager.this.getClass(),"添加重复事件 "+DateUtil.getDateStryyyyMMddHHmmss(c.getTimeInMillis()));
                            i++;
                        }
                        // The base date moves by whole months; day clamping in short months does
                        // not matter because the day is set again on the copy.
                        repeat.add(java.util.Calendar.MONTH,1);
                    }

                }else if(freq == 3){//一年日数
                    // freq 3 with a lunar rule converts the rule's yearly date to a lunar date
                    // once, then each pass converts that lunar date back to a solar date and
                    // advances the lunar year by one, so the solar date of each occurrence shifts
                    // from year to year.
                    if(rule.isLunar()){//农历
                        java.util.Calendar c = java.util.Calendar.getInstance();
                        c.setTimeInMillis(rule.getYearly_date());
                        int year = c.get(java.util.Calendar.YEAR);
                        int moon = c.get(java.util.Calendar.MONTH) + 1;
                        int day = c.get(java.util.Calendar.DAY_OF_MONTH);
                        Solar solar = new Solar(year,moon,day);
                        Lunar lunar = LunarSolarUtil.SolarToLunar(solar);
                        LogHelper.i(TaskManager.this.getClass(),"DateSelectDialog 农历日期 "+lunar.lunarYear+"-"+lunar.lunarMonth
                                +"-"+lunar.lunarDay+"-"+lunar.isLeap+"  农历名称 ：");
                        for(int i = 0 ; i < count ; i++){
                            solar = LunarSolarUtil.LunarToSolar(lunar);
                            LogHelper.i(TaskManager.this.getClass(),"DateSelectDialog 农历："+lunar.lunarYear+"-"+lunar.lunarMonth+"-"+lunar.lunarDay+" 转换为公历："+solar.solarYear+"-"+solar.solarMonth+"-"+solar.solarDay);
                            addRepeatTask(solar.getTime(),taskContent,taskDescribe,snow,reminderTime,repeatId,subTask,categoryId);
                            LogHelper.i(TaskManager.this.getClass(),"添加重复事件 "+DateUtil.getDateStryyyyMMddHHmmss(solar.getTime()));
                            lunar.addYear(1);
                        }

                    }else{

                        java.util.Calendar c = java.util.Calendar.getInstance();
                        c.setTimeInMillis(rule.getYearly_date());
                        // Solar yearly repeat: the rule supplies a month and day, and each pass
                        // checks the base year for whether that day is still ahead.
                        for(int i = 0 ; i < count ; ){
                            java.util.Calendar r = java.util.Calendar.getInstance();
                            r.setTimeInMillis(repeat.getTimeInMillis());
                            // True when the rule's month is before the base month, or the same
                            // month with an earlier day. Then this year has no occurrence left:
                            // the base moves to the first day of month 1 and, after the year is
                            // added below, the next pass tries the following year with no task
                            // counted. A rule day equal to the start day counts as still to come.
                            if(c.get(java.util.Calendar.MONTH) <= r.get(java.util.Calendar.MONTH)
                                    && (c.get(java.util.Calendar.MONTH) != r.get(java.util.Calendar.MONTH)
                                    || c.get(java.util.Calendar.DAY_OF_MONTH) < r.get(java.util.Calendar.DAY_OF_MONTH))
                                    ){
                                LogHelper.i(TaskManager.this.getClass(),"添加重复事件 这年没有想要的这一天");
                                repeat.set(java.util.Calendar.MONTH,0);
                                repeat.set(java.util.Calendar.DAY_OF_MONTH,1);
                            }else {
                                r.set(java.util.Calendar.MONTH,c.get(java.util.Calendar.MONTH));
                                r.set(java.util.Calendar.DAY_OF_MONTH,c.get(java.util.Calendar.DAY_OF_MONTH));
                                // The task's time keeps the base date's time of day, with only the
                                // month and day replaced by the rule's.
                                addRepeatTask(r.getTimeInMillis(),taskContent,taskDescribe,snow,reminderTime,repeatId,subTask,categoryId);
                                LogHelper.i(TaskManager.this.getClass(),"添加重复事件 "+DateUtil.getDateStryyyyMMddHHmmss(r.getTimeInMillis()));
                                i++;
                            }
                            repeat.add(java.util.Calendar.YEAR,1);
                        }
                    }
                }else if(freq == 4){//艾宾浩斯

                    int index = 0 ;
                    int skipNum = 0;
                    // freq 4 adds tasks on offsets 0, 1, 2, 4, 7 and 15 days from the start, then
                    // one every 15 days after that. Tracing with count 8: days 0, 1, 2, 4, 7, 15,
                    // then 30 when skipNum reaches 15 at index 30, then 45.
                    for(int i = 0 ; i < count ; ){
                        if(index == 0 || index == 1|| index == 2 || index == 4 || index == 7 || index == 15){
                            addRepeatTask(repeat.getTimeInMillis(),taskContent,taskDescribe,snow,reminderTime,repeatId,subTask,categoryId);
                            LogHelper.i(TaskManager.this.getClass(),"添加重复事件 艾宾浩斯 "+DateUtil.getDateStryyyyMMddHHmmss(repeat.getTimeInMillis()));
                            i++;
                            index++;
                            repeat.add(java.util.Calendar.DAY_OF_MONTH,1);
                        }else {
                            // Offsets 3, 5, 6 and 8 through 14 are skipped without counting; the
                            // skipNum counter only starts once index passes 15.
                            if(index > 15){
                                skipNum++;
                                if(skipNum == 15){
                                    addRepeatTask(repeat.getTimeInMillis(),taskContent,taskDescribe,snow,reminderTime,repeatId,subTask,categoryId);
                                    LogHelper.i(TaskManager.this.getClass(),"添加重复事件 艾宾浩斯 "+DateUtil.getDateStryyyyMMddHHmmss(repeat.getTimeInMillis()));
                                    i++;
                                    skipNum = 0 ;
                                }
                            }
                            index++;
                            repeat.add(java.util.Calendar.DAY_OF_MONTH,1);
                        }
                    }
                }

                // Sent once after all occurrences are inserted, with no payload.
                dbHandler.sendEmptyMessage(what);
            }
        });
    }


    /**
     * Same insert steps as the single addTask, plus the repeat id in standbyStr1. It runs on the
     * caller's thread and re-reads the anchor and sort per task, so each occurrence gets the next
     * anchor in turn.
     */
    private void addRepeatTask( long todoTime, String taskContent, String taskDescribe, int snow, long reminderTime, String repeatId, String subTask,int categoryId) {
        int userId = SharedPre.instance().getInt("userId");
        long createLocalTime = new Date().getTime() ;
        int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
        float maxSort = appDatabase.taskDao().queryTaskMaxSortByDate(userId, DateUtil.getDateStrYmd(todoTime));
        Task task = new Task();
        task.setUserId(userId);
        task.setTaskId(Util.createTaskId(userId));
        task.setCreateLocalTime(createLocalTime);
        task.setStatus("add");
        task.setTaskSort(maxSort+ 100);
        task.setAnchor(maxAnchor+1);
        task.setUpdateLocalTime(createLocalTime);
        task.setTodoTime(todoTime);
        task.setTaskContent(taskContent);
        task.setTaskDescribe(taskDescribe);
        task.setSnowAssess(snow);
        if(reminderTime > 0){
            task.setReminderTime(DateUtil.mergeTodo_Reminder(todoTime,reminderTime));
        }
        if(!TextUtils.isEmpty(subTask)){
            task.setStandbyStr2(subTask);
        }
        if(categoryId > 0){
            task.setStandbyInt1(categoryId);
        }
        task.setStandbyStr1(repeatId);

        appDatabase.taskDao().insertTask(task);
        LogHelper.i(getClass(),"添加新事件 "+ DateUtil.getDateStrYmd(todoTime)+" "+taskContent);
        if(task.getReminderTime() > 0){
            calendarReminderAdd(userId,task);
        }

    }

    /**
     * 复制事件
     * @param dbHandler
     * @param what
     * @param mTask
     * @param aimTime 复制到指定日期，若为0，则为副本
     */
    public void copyTask(final Handler dbHandler, final int what, final Task mTask, final long aimTime){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                long createLocalTime = new Date().getTime() ;
                int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
                // The sort slot is taken from the target day: aimTime when given, else the source
                // task's own day.
                float maxSort = appDatabase.taskDao().queryTaskMaxSortByDate(userId, DateUtil.getDateStrYmd(aimTime > 0 ? aimTime : mTask.getTodoTime()));
                Task task = new Task();
                task.setUserId(userId);
                task.setTaskId(Util.createTaskId(userId));
                task.setCreateLocalTime(createLocalTime);
                task.setStatus("add");
                task.setTaskSort(maxSort+ 100);
                task.setAnchor(maxAnchor+1);
                task.setUpdateLocalTime(createLocalTime);
                if(aimTime > 0){//复制到指定日期
                    task.setTodoTime(DateUtil.getZeroTime(aimTime));
                    task.setTaskContent(mTask.getTaskContent());
                }else{//副本
                    task.setTodoTime(mTask.getTodoTime());
                    task.setTaskContent(mTask.getTaskContent()+" 副本");
                }
                task.setTaskDescribe(mTask.getTaskDescribe());
                task.setSnowAssess(mTask.getSnowAssess());
                task.setStandbyStr2(mTask.getStandbyStr2());
                task.setStandbyInt1(mTask.getStandbyInt1());
                appDatabase.taskDao().insertTask(task);
                LogHelper.i(TaskManager.this.getClass(),"创建事件副本 "+ DateUtil.getDateStrYmd(mTask.getTodoTime())+" "+task.getTaskContent());
                dbHandler.sendEmptyMessage(what);
            }
        });
    }

    public void updateIsCompleteByTaskId(final Handler dbHandler, final int what, final String taskId, final boolean isComplete){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                List<Task> tasks = appDatabase.taskDao().queryTaskByTaskId(userId,taskId);
                if(tasks != null && tasks.size() > 0){
                    Task task = tasks.get(0);
                    // The completion flag is changed first; then the row is marked "update" so the
                    // next upload sends it.
                    appDatabase.taskDao().updateIsCompleteById(userId,task.getId() ,isComplete);
                    int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
                    // A row already synced gets a fresh anchor one above the current maximum so
                    // the change is ordered after everything else; a row not yet synced keeps its
                    // anchor, since it is already waiting to be sent.
                    appDatabase.taskDao().updateTaskStatus(userId,task.getTaskId(),"update",task.isStatusSync()? maxAnchor+1:task.getAnchor());
                    LogHelper.i(TaskManager.this.getClass(),"【更新事件】isComplete变更，更新状态为update");
                }
                if(dbHandler != null){
                    dbHandler.sendEmptyMessage(what);
                }
            }
        });
    }


    /**
     * Same as the taskId variant but looked up by the numeric row id.
     */
    public void updateIsCompleteById(final Handler dbHandler, final int what, final int id, final boolean isComplete){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                List<Task> tasks = appDatabase.taskDao().queryTaskById(userId,id);
                if(tasks != null && tasks.size() > 0){
                    Task task = tasks.get(0);
                    appDatabase.taskDao().updateIsCompleteById(userId, task.getId(), isComplete);
                    int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
                    appDatabase.taskDao().updateTaskStatus(userId,task.getTaskId(),"update",task.isStatusSync()? maxAnchor+1:task.getAnchor());
                    LogHelper.i(TaskManager.this.getClass(),"【更新事件】isComplete变更，更新状态为update");
                }
                if(dbHandler != null){
                    dbHandler.sendEmptyMessage(what);
                }
            }
        });
    }

    public void updateSubTask(final Handler dbHandler, final int what, final String taskId, final String standbyStr2, final boolean isSameComplete){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                List<Task> tasks = appDatabase.taskDao().queryTaskByTaskId(userId,taskId);
                if(tasks != null && tasks.size() > 0){
                    Task task = tasks.get(0);
                    // When isSameComplete is set, the DAO's updateSubTaskCom variant is called
                    // with true alongside the new subtasks string; otherwise only the subtasks
                    // string changes.
                    if(isSameComplete){
                        appDatabase.taskDao().updateSubTaskCom(userId, task.getId(), standbyStr2,true);
                    }else {
                        appDatabase.taskDao().updateSubTask(userId, task.getId(), standbyStr2);
                    }
                    int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
                    appDatabase.taskDao().updateTaskStatus(userId,task.getTaskId(),"update",task.isStatusSync()?maxAnchor+1:task.getAnchor());
                    LogHelper.i(TaskManager.this.getClass(),"【更新事件】子任务变更，更新状态为update");
                }
                if(dbHandler != null){
                    dbHandler.sendEmptyMessage(what);
                }
            }
        });
    }

    /**
     * 逻辑删除事件
     * @param dbHandler
     * @param what
     * @param task
     */
    public void deleteTask(final Handler dbHandler, final int what, final Task task){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                // The row is only flagged as deleting, not removed, and its status becomes
                // "delete" so the deletion can be sent to the server.
                appDatabase.taskDao().updateIsDeletingById(userId,task.getId(),true);
                int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
                appDatabase.taskDao().updateTaskStatus(userId,task.getTaskId(),"delete",task.isStatusSync()?maxAnchor+1:task.getAnchor());
                LogHelper.i(TaskManager.this.getClass(),"【删除事件】进行逻辑删除，更新状态为delete");
                // The Handler is optional, which lets updateTaskAndSetRepeat call this without a
                // callback.
                if(dbHandler != null){
                    dbHandler.sendEmptyMessage(what);
                }
                // The in-memory reminder is cleared before the calendar entry is removed;
                // calendarReminderDelete finds the entry by taskId, so the cleared time does not
                // stop the removal.
                if(task.getReminderTime() > 0){
                    task.setReminderTime(0);
                    calendarReminderDelete(userId,task);
                }
            }
        });
    }

    /**
     * 逻辑删除事件
     * @param dbHandler
     * @param what
     * @param repeatId
     */
    public void deleteRepeatTasks(final Handler dbHandler, final int what, final String repeatId, final boolean onlyDeleteUnCom){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                List<Task> tasks = null;
                // With onlyDeleteUnCom set, the DAO's three-argument query with false is used
                // instead of the one that returns the whole group.
                if(onlyDeleteUnCom){
                     tasks = appDatabase.taskDao().queryRepeatTasks(userId,repeatId,false);
                }else{
                     tasks = appDatabase.taskDao().queryRepeatTasks(userId,repeatId);
                }

                // Each task in the group is flagged, marked "delete" with its anchor rule, and has
                // its calendar reminder removed; the Handler is notified once at the end and must
                // not be null here.
                for(int i = 0 ; i < tasks.size() ; i++){
                    Task task = tasks.get(i);
                    appDatabase.taskDao().updateIsDeletingById(userId,task.getId(),true);
                    int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
                    appDatabase.taskDao().updateTaskStatus(userId,task.getTaskId(),"delete",task.isStatusSync()?maxAnchor+1:task.getAnchor());
                    LogHelper.i(TaskManager.this.getClass(),"【删除重复事件】进行逻辑删除，更新状态为delete  "+task.getId() +"  calendarReminderDelete ReminderTime = "+task.getReminderTime());
                    if(task.getReminderTime() > 0){
                         task.setReminderTime(0);
                        calendarReminderDelete(userId,task);
                    }
                }
                dbHandler.sendEmptyMessage(what);
            }
        });
    }


    /**
     * 更新事件
     * @param dbHandler
     * @param what
     * @param task
     */
    public void updateTask(final Handler dbHandler, final int what, final Task task, final boolean hasChanged){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");

                // result is the number of rows updateTasks reports as changed, posted back as the
                // message object.
                int result = appDatabase.taskDao().updateTasks(task);
                LogHelper.i(TaskManager.this.getClass(),"updateTask result "+result);
                LogHelper.i(TaskManager.this.getClass(),"updateTask task "+task.toString());
                int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
                // The status and anchor are set in a second statement after the full-row update,
                // so the row ends up marked "update" whatever status the passed task carried.
                appDatabase.taskDao().updateTaskStatus(userId,task.getTaskId(),"update",task.isStatusSync()? maxAnchor+1:task.getAnchor());
                LogHelper.i(TaskManager.this.getClass(),"【更新事件】事件内容变更，更新状态为update");

                dbHandler.obtainMessage(what, result).sendToTarget();
                // The calendar event is refreshed only when the caller reports a change, and
                // calendarReminderUpdate adds one when none is mapped yet.
                if(hasChanged){
                    calendarReminderUpdate(userId,task);
                }
            }
        });
    }

    /**
     * 编辑及更新事件，且变成重复事件
     * @param dbHandler
     * @param what
     * @param task
     * @param rule
     * @param originNoRepeat 是否原本为非重复事件
     */
    public void updateTaskAndSetRepeat(final Handler dbHandler, final int what, final Task task, final RepeatRule rule, final boolean originNoRepeat){
         GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                SharedPre.instance().getInt("userId");
                deleteTask(null,-1,task);
                addTask(dbHandler,what,task.getTaskContent(),task.getTaskDescribe(),DateUtil.getZeroTime(task.getTodoTime())
                        ,task.getReminderTime(),task.getSnowAssess(),task.getStandbyStr2(),rule,task.getStandbyInt1());
            }
        });
    }


    /**
     * 修改重复组事件到同一内容
     * @param dbHandler
     * @param what
     * @param task
     */
    public void updateRepeatTasks(final Handler dbHandler, final int what, final Task task, final boolean hasChanged){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                List<Task> tasks = null;
                // The repeat id in the edited task's standbyStr1 selects every task of the group,
                // completed ones included.
                tasks = appDatabase.taskDao().queryRepeatTasks(userId,task.getStandbyStr1());
                int result = 0;
                for(int i = 0 ; i < tasks.size() ; i++){
                    Task nowTask = tasks.get(i);
                    nowTask.setTaskContent(task.getTaskContent());
                    nowTask.setTaskDescribe(task.getTaskDescribe());
                    nowTask.setSnowAssess(task.getSnowAssess());
                    nowTask.setStandbyStr2(task.getStandbyStr2());
                    // Other tasks in the group keep their own completion reflected in their
                    // subtasks: SubtaskUtil.setSubtasksComplete is applied to the copied subtasks
                    // using each task's own isComplete flag.
                    if(task.getId() != nowTask.getId()){
                        nowTask.setStandbyStr2(SubtaskUtil.setSubtasksComplete(nowTask.getStandbyStr2(),nowTask.isComplete()));
                    }
                    nowTask.setStandbyInt1(task.getStandbyInt1());
                    if(task.getId() == nowTask.getId()){
                        nowTask.setTodoTime(task.getTodoTime());
                    }
                    if(task.getReminderTime() > 0){
                        nowTask.setReminderTime(DateUtil.mergeTodo_Reminder(nowTask.getTodoTime(),task.getReminderTime()));
                    }else{
                        nowTask.setReminderTime(0);
                    }

                    result+= appDatabase.taskDao().updateTasks(nowTask);

                    LogHelper.i(TaskManager.this.getClass(),"updateRepeatTask task "+nowTask.toString());
                    int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
                    // Each task's status update re-reads the maximum anchor, so synced tasks in
                    // the group get increasing anchors one after another.
                    appDatabase.taskDao().updateTaskStatus(userId,nowTask.getTaskId(),"update",nowTask.isStatusSync()? maxAnchor+1:nowTask.getAnchor());
                    if(hasChanged){
                        calendarReminderUpdate(userId,nowTask);
                    }
                }
                LogHelper.i(TaskManager.this.getClass(),"updateRepeatTask result "+result);
                dbHandler.obtainMessage(what, result).sendToTarget();
            }
        });
    }

    /**
     * 改变对应的任务排序
     * @param dbHandler
     * @param what
     * @param task
     * @param aim
     */
    public void changeNewSort(final Handler dbHandler, final int what, final Task task, final float aim){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                appDatabase.taskDao().changeNewSort(userId,task.getId(),aim);
                LogHelper.i(TaskManager.this.getClass(),"changeNewSort aimSort = "+aim);
                dbHandler.sendEmptyMessage(what);
            }
        });
    }

    /**
     * 改变对应的任务排序
     * @param dbHandler
     * @param what
     * @param task
     * @param aim
     */
    public void changeNewSortAndTodoTime(final Handler dbHandler, final int what, final Task task, final long todoTime,final float aim){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                appDatabase.taskDao().changeNewSortAndTodoTime(userId,task.getId(),todoTime,task.getReminderTime(),aim);
                LogHelper.i(TaskManager.this.getClass(),"changeNewSort aimSort = "+aim);
                if(task.getReminderTime() > 0){
                    calendarReminderUpdate(userId,task);
                }
                dbHandler.sendEmptyMessage(what);
            }
        });
    }

    /**
     * 把一个分组下的事件改到新的分组
     * @param dbHandler
     * @param what
     * @param categoryId
     * @param newCategoryId
     */
    public void updateTasksCategoryId(final Handler dbHandler, final int what, final int categoryId, final int newCategoryId){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                int result = 0;
                // Every task in the old category gets the new category id and is marked "update"
                // with the usual anchor rule; result totals the updated row counts.
                List<Task> tasks = appDatabase.taskDao().queryTasksByCategoryId(userId,categoryId);
                for(int i = 0 ; i < tasks.size() ; i++){
                    Task nowTask = tasks.get(i);
                    nowTask.setStandbyInt1(newCategoryId);
                    result+= appDatabase.taskDao().updateTasks(nowTask);

                    LogHelper.i(TaskManager.this.getClass(),"updateTasksCategoryId task "+nowTask.toString());
                    int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
                    appDatabase.taskDao().updateTaskStatus(userId,nowTask.getTaskId(),"update",nowTask.isStatusSync()? maxAnchor+1:nowTask.getAnchor());
                }
                LogHelper.i(TaskManager.this.getClass(),"updateTasksCategoryId result "+result);
                if(dbHandler != null){
                    dbHandler.obtainMessage(what, result).sendToTarget();
                }
            }
        });
    }

    /**
     * 获取本地最大anchor，与服务器数据做比较，得出是否需要从服务器拉取新数据
     * @param dbHandler
     * @param what
     * @param maxVersion
     */
    public void sync1DataHandle(final Handler dbHandler, final int what, final int maxVersion){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // The local high-water mark is the larger of the highest anchor among synced rows
                // and the maxVersion saved in SharedPre.
                int maxAnchor = -1;
                int userId = SharedPre.instance().getInt("userId");
                int localAnchor = appDatabase.taskDao().querySyncTaskMaxAnchor(userId);
                int localSaveMaxVersion = SharedPre.instance().getInt("maxVersion");
                if(localSaveMaxVersion > localAnchor){
                    maxAnchor = localSaveMaxVersion;
                }else{
                    maxAnchor = localAnchor;
                }
                LogHelper.i(TaskManager.this.getClass(),"【同步流程1】本地已同步的最大标记值 数据库查询得anchor = "+localAnchor+"   SharedPre存储得localSaveMaxVersion = "+localSaveMaxVersion+"  maxAnchor取大值");
                LogHelper.i(TaskManager.this.getClass(),"【同步流程1】从服务器取得 maxVersion = "+maxVersion+"   maxAnchor = "+maxAnchor+"  (maxVersion > maxAnchor 则需从服务器拉取新数据)");
                // arg1 carries the server's maxVersion and arg2 the local high-water mark; the
                // receiver pulls from the server when the first is larger.
                dbHandler.obtainMessage(what,maxVersion,maxAnchor).sendToTarget();
            }
        });
    }

    /**
     * 从服务器拉取完数据后
     * @param dbHandler
     * @param what
     * @param serverTaskList
     */
    public void sync2DataHandle(final Handler dbHandler, final int what, final List<ServerTask> serverTaskList){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                // Each pulled row is matched to a local row by taskId: no match inserts it, a
                // match is merged by comparing times.
                for(int i = 0 ; i < serverTaskList.size() ; i++){//如果有则合并，无则插表
                    List<Task> tasks = appDatabase.taskDao().queryTaskByTaskId(userId,serverTaskList.get(i).getTaskId());
                    Task task = null;
                    if(tasks != null && tasks.size() > 0){
                        task = tasks.get(0);
                    }
                    if ( task== null) {//本地无此数据事件
                        LogHelper.i(TaskManager.this.getClass(),"【同步流程2】服务器新事件插表 "+serverTaskList.get(i).getTaskContent());
                        insertTaskFromServer(userId, serverTaskList.get(i));
                    } else {
                        // Both times are cut to whole seconds before comparing, so 1500 ms and
                        // 1999 ms count as the same second and the row is treated as already in
                        // sync.
                        long localSyncTime = task.getUpdateLocalTime() / 1000;//去毫秒
                        long serverSyncTime = serverTaskList.get(i).getSyncTime() / 1000;//去毫秒
                        // Server newer: its fields overwrite the local row. Equal: nothing
                        // changes. Local newer: the local row is left to be uploaded in the next
                        // step.
                        if (localSyncTime < serverSyncTime) {//服务器新数据，更新
                            LogHelper.i(TaskManager.this.getClass(),"【同步流程2】服务器事件合并，服务器的为最新，覆盖本地  "+serverTaskList.get(i).getTaskContent());
                            updateTaskFromServer(userId, task, serverTaskList.get(i));
                        } else if (localSyncTime == serverSyncTime) {
                            LogHelper.i(TaskManager.this.getClass(),"【同步流程2】服务器事件合并，已同步  "+serverTaskList.get(i).getTaskContent());
                        } else {//本地数据为最新，等待提交
                            LogHelper.i(TaskManager.this.getClass(),"【同步流程2】服务器事件合并，本地为最新，等待提交  "+serverTaskList.get(i).getTaskContent());
                        }
                    }
                }
                dbHandler.sendEmptyMessage(what);
            }
        });
    }

    private void insertTaskFromServer(int userId, ServerTask serverTask) {
        // The inserted row gets the local next anchor and a sort slot after the day's existing
        // tasks, not the server's order.
        int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
        float maxSort = appDatabase.taskDao().queryTaskMaxSortByDate(userId, DateUtil.getDateStrYmd(serverTask.getTodoTime()));
        Task newTask = new Task();
        newTask.setUserId(serverTask.getUserId());
        newTask.setTaskId(serverTask.getTaskId());
        newTask.setCreateLocalTime(serverTask.getCreateTime());
        // Marked "sync" so queryNeedSyncTask does not upload it back.
        newTask.setStatus("sync");
        newTask.setTaskSort(maxSort+ 100);
        newTask.setCreateServerTime(serverTask.getCreateTime());
        newTask.setAnchor(maxAnchor + 1);
        newTask.setSyncLocalTime(serverTask.getSyncTime());
        newTask.setUpdateLocalTime(serverTask.getSyncTime());
        newTask.setDeleting(serverTask.isDelete());
        newTask.setTodoTime(serverTask.getTodoTime());
        newTask.setComplete(serverTask.isComplete());
        newTask.setTaskContent(serverTask.getTaskContent());
        // An empty description or the literal string "null" from the server is stored as an empty
        // string; this also changes the ServerTask object passed in.
        if(TextUtils.isEmpty(serverTask.getTaskDescribe()) || serverTask.getTaskDescribe().equals("null")){
            serverTask.setTaskDescribe("");
        }
        newTask.setTaskDescribe(serverTask.getTaskDescribe());
        newTask.setSnowAssess(serverTask.getSnowAssess());
        newTask.setReminderTime(serverTask.getReminderTime());
        long nowTime = new Date().getTime();
        // A calendar reminder is added only for a reminder still in the future on a task that is
        // neither deleted nor complete, and only with calendar permission. It runs before the row
        // insert; the mapping is keyed by taskId, so it does not need the row id.
        if(serverTask.getReminderTime() > nowTime
                && !serverTask.isDelete()
                && !serverTask.isComplete()
                && Util.hasCalenderPermission(Application.sContext)){
            calendarReminderAdd(userId,newTask);
        }
        newTask.setStandbyStr1(serverTask.getStandbyStr1());
        newTask.setStandbyStr2(serverTask.getStandbyStr2());
        newTask.setStandbyInt1(serverTask.getStandbyInt1());
        appDatabase.taskDao().insertTask(newTask);

        // Each merged row raises the saved maxVersion if its version is higher.
        saveMaxVersion(serverTask.getVersion());
    }

    /**
     * Copies the server's fields onto the existing local row, keeping the local id, anchor and
     * sort, and marks it "sync".
     */
    private void updateTaskFromServer(int userId, Task task, ServerTask serverTask) {
        task.setCreateServerTime(serverTask.getCreateTime());
        task.setSyncLocalTime(serverTask.getSyncTime());
        task.setUpdateLocalTime(serverTask.getSyncTime());
        task.setStatus("sync");
        task.setDeleting(serverTask.isDelete());
        task.setTodoTime(serverTask.getTodoTime());
        task.setComplete(serverTask.isComplete());
        task.setTaskContent(serverTask.getTaskContent());
        if(TextUtils.isEmpty(serverTask.getTaskDescribe()) || serverTask.getTaskDescribe().equals("null")){
            serverTask.setTaskDescribe("");
        }
        task.setTaskDescribe(serverTask.getTaskDescribe());
        task.setSnowAssess(serverTask.getSnowAssess());

        task.setStandbyStr1(serverTask.getStandbyStr1());
        task.setStandbyStr2(serverTask.getStandbyStr2());
        task.setStandbyInt1(serverTask.getStandbyInt1());
        // A server deletion removes the calendar entry whenever a local reminder existed, without
        // the permission check the other cases use.
        if(task.getReminderTime() > 0 && serverTask.isDelete()){
            task.setReminderTime(serverTask.getReminderTime());
            calendarReminderDelete(userId,task);
        }else if(task.getReminderTime() > 0 && serverTask.getReminderTime() == 0){
            task.setReminderTime(serverTask.getReminderTime());
            if(Util.hasCalenderPermission(Application.sContext)){
                calendarReminderDelete(userId,task);
            }
        }else if(task.getReminderTime() == 0 && serverTask.getReminderTime() > 0){
            task.setReminderTime(serverTask.getReminderTime());
            if(Util.hasCalenderPermission(Application.sContext)){
                calendarReminderAdd(userId,task);
            }
        }else if(task.getReminderTime() > 0 && serverTask.getReminderTime() > 0){
            if(task.getReminderTime() != serverTask.getReminderTime()) {
                task.setReminderTime(serverTask.getReminderTime());
                if(Util.hasCalenderPermission(Application.sContext)){
                    calendarReminderUpdate(userId,task);
                }
            }
        }
        appDatabase.taskDao().updateTasks(task);

        saveMaxVersion(serverTask.getVersion());
    }

    /**
     * Keeps the highest version ever saved; with 40 stored, a version of 38 is ignored.
     */
    private void saveMaxVersion(int version) {
        int localVersion = SharedPre.instance().getInt("maxVersion");
        if(version > localVersion){//大值保存
            SharedPre.instance().setInt("maxVersion",version);
            LogHelper.i(getClass(),"【同步流程】更新maxVersion = "+version);
        }
    }


    public void sync2GetNeedTaskList(final Handler dbHandler, final int what) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                List<Task> saveList = appDatabase.taskDao().queryNeedSyncTask(userId);
                String json = null;
                // When nothing needs syncing the message object stays null rather than an empty
                // JSON array, so the receiver can skip the upload.
                int size = saveList.size();
                if(size > 0){
                    json = JSON.toJSONString(saveList);
                }
                if(size > 0){
                    LogHelper.i(TaskManager.this.getClass(),"【同步流程3】检索本地，获得需要同步的"+size+"条事件，并转换为StringJson上传");
                }
                dbHandler.obtainMessage(what,json).sendToTarget();
            }
        });
    }

    public void sync3DataHandle(final List<SyncResult> syncResultList) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                LogHelper.i(TaskManager.this.getClass(),"【同步流程3】推送给服务器后，处理同步的结果 syncResultList = "+syncResultList.toString() + " 并将同步成功的task状态置为sync");
                for(int i = 0 ; i < syncResultList.size() ; i++){
                    // Only rows the server reports as succeeded are marked "sync" and can raise
                    // maxVersion; failed rows keep their status and are picked up by the next
                    // upload.
                    if(syncResultList.get(i).isSucceed()){
                        appDatabase.taskDao().updateTaskStatus(userId,syncResultList.get(i).getTaskId(), "sync");
                        saveMaxVersion(syncResultList.get(i).getVersion());
                    }
                }
            }
        });
    }

    public void queryMouthSyncData(final Handler dbHandler, final int what){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                int dataNum = appDatabase.taskDao().queryCurrentMouthSyncNum(userId);
                LogHelper.i(TaskManager.this.getClass(),"loadMouthSyncData = "+dataNum);
                // The count is not sent in the message; it is stored under current_mouth_sync_num,
                // and the empty message only signals that it is ready.
                SharedPre.instance().setInt("current_mouth_sync_num",dataNum);
                dbHandler.sendEmptyMessage(what);
            }
        });
    }

    public void querySyncData(final Handler dbHandler, final int what){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                // Uses the overall sync count query but stores it under the same
                // current_mouth_sync_num key as the monthly version, so whichever ran last wins.
                int dataNum = appDatabase.taskDao().querySyncNum(userId);
                LogHelper.i(TaskManager.this.getClass(),"loadMouthSyncData = "+dataNum);
                SharedPre.instance().setInt("current_mouth_sync_num",dataNum);
                dbHandler.sendEmptyMessage(what);
            }
        });
    }

    /**
     * 查询昨日待办事件，用于手动显示提醒今日条数
     * @param dbHandler
     * @param what
     */
    public void queryYesterdayUnComTaskNum(final Handler dbHandler, final int what){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                long nowTime = new Date().getTime();
                // Both lists hold uncompleted tasks, for yesterday and for today, selected by the
                // getDateStrYmd day string.
                List<Task> tasks = appDatabase.taskDao().queryUncompleteTaskByDate(userId,DateUtil.getDateStrYmd(DateUtil.getFrontTime(nowTime,-1)));//查询昨天的
                List<Task> todayTasks = appDatabase.taskDao().queryUncompleteTaskByDate(userId,DateUtil.getDateStrYmd(nowTime));//查询今天的
                // With no uncompleted tasks yesterday, the tip date is saved right away and 0 is
                // sent.
                if(tasks != null && tasks.size() == 0){
                    LogHelper.i(TaskManager.this.getClass(),"moveToday queryYesterdayUnComTaskNum = 0");
                    SharedPre.instance().setLong("move_today_tip_date",nowTime);
                    dbHandler.obtainMessage(what,0).sendToTarget();
                    return;
                }
                int moveNum = 0;
                for(int i = 0 ; i < tasks.size() ; i++){
                    boolean has = false;
                    if(todayTasks != null && todayTasks.size() > 0){
                        // A yesterday task counts as movable unless it belongs to a repeat group
                        // that also has an uncompleted task today. With three tasks yesterday, one
                        // of them in group R, and R also present today, the count is 2.
                        if(!TextUtils.isEmpty(tasks.get(i).getStandbyStr1()) && !tasks.get(i).getStandbyStr1().equals("null")){
                            for(int k = 0 ; k < todayTasks.size() ; k++){
                                if(!TextUtils.isEmpty(todayTasks.get(k).getStandbyStr1()) && tasks.get(i).getStandbyStr1().equals(todayTasks.get(k).getStandbyStr1())){
                                    has = true;
                                    break;
                                }
                            }
                        }
                    }
                    if(has){

                    }else{
                        moveNum ++;
                    }
                }
                LogHelper.i(TaskManager.this.getClass(),"moveToday moveNum = "+moveNum);
                dbHandler.obtainMessage(what,moveNum).sendToTarget();
            }
        });

    }

    /**
     * 移动昨日未完成重复事件到今日
     * @param dbHandler
     * @param what
     */
    public void moveYesterdayUnComTaskToToday(final Handler dbHandler, final int what){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                long nowTime = new Date().getTime();
                // Uses the ListByDate queries rather than the ones used for counting, then applies
                // the same repeat-group rule when choosing what to move.
                List<Task> tasks = appDatabase.taskDao().queryUncompleteTaskListByDate(userId,DateUtil.getDateStrYmd(DateUtil.getFrontTime(nowTime,-1)));//查询昨天的
                List<Task> todayTasks = appDatabase.taskDao().queryUncompleteTaskListByDate(userId,DateUtil.getDateStrYmd(nowTime));//查询今天的
                int moveNum = 0 ;
                if(tasks.size() > 0){
                    for(int i = 0 ; i < tasks.size() ; i++){
                        Task task = tasks.get(i);
                        boolean has = false;
                        // One-off tasks, and repeat tasks with no open occurrence today, are
                        // moved; a repeat task whose group already has an open task today stays on
                        // yesterday.
                        if(todayTasks != null && todayTasks.size() > 0 && !TextUtils.isEmpty(task.getStandbyStr1()) && !task.getStandbyStr1().equals("null")){
                            for(int k = 0 ; k < todayTasks.size() ; k++){
                                if(!TextUtils.isEmpty(todayTasks.get(k).getStandbyStr1()) && !todayTasks.get(k).getStandbyStr1().equals("null")){
                                    if(task.getStandbyStr1().equals(todayTasks.get(k).getStandbyStr1())){
                                        has = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if(has){

                        }else{
                            moveNum ++;
                            task.setTodoTime(nowTime);
                            if(task.getReminderTime() > 0){
                                // The reminder keeps its time of day but is re-based onto today
                                // via mergeTodo_Reminder before the calendar entry is updated.
                                long reminderTime = DateUtil.mergeTodo_Reminder(nowTime,task.getReminderTime());
                                task.setReminderTime(reminderTime);
                            }
                            appDatabase.taskDao().updateTasks(task);
                            int maxAnchor = appDatabase.taskDao().queryMaxAnchor(userId);
                            appDatabase.taskDao().updateTaskStatus(userId,task.getTaskId(),"update",task.isStatusSync()? maxAnchor+1:task.getAnchor());
                            LogHelper.i(TaskManager.this.getClass(),"【更新事件】moveToday maxAnchor "+maxAnchor);
                            if(task.getReminderTime() > 0){
                                calendarReminderUpdate(userId,task);
                            }

                        }
                    }

                }
                LogHelper.i(TaskManager.this.getClass(),"moveToday moveNum = "+moveNum);
                // The tip date is saved even when nothing was moved.
                SharedPre.instance().setLong("move_today_tip_date",nowTime);
                dbHandler.obtainMessage(what,moveNum).sendToTarget();
            }
        });
    }





    /**
     * Creates at most one system calendar event per task. It returns early for a zero reminder, a
     * task flagged as deleting, or a task that already has a mapping row, which makes repeated
     * calls harmless to the mapping.
     */
    private void calendarReminderAdd(int userId, Task task) {
        try {
            LogHelper.i(getClass(),"calendarReminderAdd "+task.getTaskContent()+"  ReminderTime："+DateUtil.getDateStryyyyMMddHHmmss(task.getReminderTime()));
            if(task.getReminderTime() == 0){
                LogHelper.i(getClass(),"calendarReminderAdd "+task.getTaskContent()+" 插入日历提醒失败，ReminderTime不能为0");
                return;
            }
            if(task.isDeleting()){
                LogHelper.i(getClass(),"calendarReminderAdd "+task.getTaskContent()+" 插入日历提醒失败，该事件已删除");
                return;
            }
            List<CalenderEvent> events = appDatabase.calenderEventDao().queryEventByTaskId(userId,task.getTaskId());
            if(events != null && events.size() > 0){
                LogHelper.i(getClass(),"calendarReminderAdd "+task.getTaskContent()+" 插入日历提醒失败，该事件已存在于日历事件表");
                return;
            }
            // The event's alert offset comes from task_reminder_minutes, default 5; the start and
            // end of the event are both the reminder time.
            int minutes = SharedPre.instance().getInt("task_reminder_minutes",5);
            CalenderEvent event = new CalenderEvent(userId,task.getTaskId(),task.getTaskContent(),task.getTaskDescribe(),task.getReminderTime(),task.getReminderTime(),minutes);
            String eventId = CalendarEventUtils.insertEvent(event);

            // The mapping row is stored only when the system calendar returned a non-empty event
            // id, so a failed insert leaves no mapping and a later update will try to add again.
            if(!TextUtils.isEmpty(eventId)){
                event.setEventId(eventId);
                appDatabase.calenderEventDao().insertCalenderEvent(event);
                LogHelper.i(getClass(),"calendarReminderAdd "+task.getTaskContent()+" 插入日历提醒成功~");
            }else{
                LogHelper.i(getClass(),"calendarReminderAdd "+task.getTaskContent()+" 插入日历提醒失败，系统日历操作错误");
            }
        }catch (Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the mapping by taskId; with none there is nothing to remove.
     */
    private void calendarReminderDelete(int userId, Task task) {
        try {
            LogHelper.i(getClass(),"calendarReminderDelete "+task.getTaskContent()+"  ReminderTime："+DateUtil.getDateStryyyyMMddHHmmss(task.getReminderTime()));
            List<CalenderEvent> events = appDatabase.calenderEventDao().queryEventByTaskId(userId,task.getTaskId());
            if(events == null || events.size() == 0){
                LogHelper.i(getClass(),"calendarReminderDelete "+task.getTaskContent()+" 删除日历提醒失败，找不到该事件的日历提醒");
                return;
            }
            // The mapping rows are deleted before the system event; if the system delete fails,
            // the mapping is already gone and the log records the failure.
            appDatabase.calenderEventDao().deleteEventByTaskId(userId,task.getTaskId());
            int rows = CalendarEventUtils.deleteEvent(events.get(0).getEventId());
            if(rows > 0){
                LogHelper.i(getClass(),"calendarReminderDelete "+task.getTaskContent()+" 删除日历提醒成功~");
            }else{
                LogHelper.i(getClass(),"calendarReminderDelete "+task.getTaskContent()+" 删除日历提醒失败，系统日历操作错误");
            }

        }catch (Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the mapped system event's text and time, or falls back to calendarReminderAdd when
     * no mapping exists; the alert minutes stored with the event are left as they were.
     */
    private void calendarReminderUpdate(int userId, Task task) {
        try {
            LogHelper.i(getClass(),"calendarReminderUpdate "+task.getTaskContent()+"  ReminderTime："+DateUtil.getDateStryyyyMMddHHmmss(task.getReminderTime()));
            List<CalenderEvent> events = appDatabase.calenderEventDao().queryEventByTaskId(userId,task.getTaskId());
            if(events == null || events.size() == 0){
                LogHelper.i(getClass(),"calendarReminderUpdate "+task.getTaskContent()+" 更新日历提醒失败，找不到该事件的日历提醒，开始插入>>>");
                calendarReminderAdd(userId, task);
                return;
            }
            CalenderEvent event = events.get(0);
            event.setTaskContent(task.getTaskContent());
            event.setTaskDescribe(task.getTaskDescribe());
            event.setStartTime(task.getReminderTime());
            event.setEndTime(task.getReminderTime());
            // The mapping row is saved before the system calendar update, so it holds the new
            // values even if that update returns 0 rows.
            appDatabase.calenderEventDao().updateCalenderEvent(event);

            int rows = CalendarEventUtils.updateEvent(event);
            if(rows > 0){
                LogHelper.i(getClass(),"calendarReminderUpdate "+task.getTaskContent()+" 更新日历提醒成功~");
            }else{
                LogHelper.i(getClass(),"calendarReminderUpdate "+task.getTaskContent()+" 更新日历提醒失败，系统日历操作错误");
            }

        }catch (Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs the current user's mapping rows.
     */
    public void calendarReminderViewDatabase(){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                List<CalenderEvent> calenderEventList = appDatabase.calenderEventDao().queryAllLocalEvents(userId);

                LogHelper.i(TaskManager.this.getClass(),"calendarReminderViewDatabase calenderEventList = "+calenderEventList.toString());
            }
        });

    }

    public List<CalenderEvent> getSystemCalendar(long startTime, long endTime){
        List<CalenderEvent> calenderEventList = CalendarEventUtils.queryEventsExcludeAccount("Todo.List", startTime, endTime);
        LogHelper.i(getClass(),"calendarReminderViewSys calenderEventList = "+calenderEventList.toString());
        return calenderEventList;

    }



    public List<Task> transCalenderToTask(List<CalenderEvent> calenderEventList,long todoTime) {
        List<Task> taskList = new ArrayList<>();
        if(calenderEventList == null){
            return taskList;
        }
        int userId = SharedPre.instance().getInt("userId");
        for(int i = 0 ; i < calenderEventList.size() ; i++){
            Task task = new Task();
            CalenderEvent calenderEvent = calenderEventList.get(i);
            task.setId(0);
            task.setTaskId(calenderEvent.getEventId());
            task.setUserId(userId);
            task.setTodoTime(todoTime);
            task.setTaskContent(calenderEvent.getTaskContent());
            task.setTaskDescribe(calenderEvent.getTaskDescribe());
            task.setStandbyStr5(calenderEvent.getOwnerAccount());
            task.setStandbyInt5(calenderEvent.getCalendarColor());
            taskList.add(task);
        }
        return taskList;
    }

    public List<MonthListTask> transCalenderToMonthListTask(List<CalenderEvent> calenderEventList, long todoTime) {
        List<MonthListTask> taskList = new ArrayList<>();
        if(calenderEventList == null){
            return taskList;
        }
        for(int i = 0 ; i < calenderEventList.size() ; i++){
            MonthListTask task = new MonthListTask();
            CalenderEvent calenderEvent = calenderEventList.get(i);
            task.setTodoTime(todoTime);
            task.setTaskContent(calenderEvent.getTaskContent());
            task.setTaskDescribe(calenderEvent.getTaskDescribe());
            task.setSnowAssess(-1);
            taskList.add(task);
        }
        return taskList;
    }

    /**
     * Clears the user's mapping rows and then everything CalendarEventUtils.deleteAllEvent
     * removes, logging the count; no Handler is notified.
     */
    public void calendarReminderViewRestore(){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                int rows = 0;
                appDatabase.calenderEventDao().deleteAllEventByUserId(userId);

                rows = CalendarEventUtils.deleteAllEvent();
                LogHelper.i(TaskManager.this.getClass(),"calendarReminderViewRestore 删除所有日历事件  row = "+rows);
            }
        });
    }

    public void calendarReminderCorrect(final Handler dbHandler, final int what){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                int userId = SharedPre.instance().getInt("userId");
                // The user's mappings and all system events are removed first, on this thread.
                // Every task the query returns is then added again; calendarReminderAdd skips any
                // with a zero reminder, a delete flag or an existing mapping.
                appDatabase.calenderEventDao().deleteAllEventByUserId(userId);
                CalendarEventUtils.deleteAllEvent();
                List<Task> toCorrect = appDatabase.taskDao().queryTaskHaveReminder(userId);
                // An empty or null query result still notifies the Handler, so the caller is never
                // left waiting.
                if(toCorrect == null || toCorrect.size() == 0){
                    LogHelper.i(TaskManager.this.getClass(),"calendarReminderCorrect 校正日历提醒  查询到待校正事件 为空");
                    dbHandler.sendEmptyMessage(what);
                    return;
                }
                // Each returned task goes through calendarReminderAdd one at a time; because all
                // mappings were cleared above, only its zero-time and deleting checks can skip a
                // task.
                for(int i = 0 ; i < toCorrect.size() ; i++){
                    Task task = toCorrect.get(i);
                    calendarReminderAdd(userId, task);
                }
                LogHelper.i(TaskManager.this.getClass(),"calendarReminderCorrect 校正日历提醒  数量 = " + toCorrect.size());
                dbHandler.sendEmptyMessage(what);
            }
        });
    }
}
