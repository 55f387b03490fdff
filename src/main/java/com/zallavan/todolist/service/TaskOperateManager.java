/*
 * Routes task database work through TaskDBManager and returns each result to a caller's callback
 * interface. A public operation that takes a listener first stores it in a field kept for that
 * kind of result. It then calls a TaskDBManager.instance() method, passing dbHandler and an
 * integer code from the DB_ constants. dbHandler's handleMessage matches msg.what against those
 * codes, casts msg.obj or reads msg.arg1, and calls the stored listener if it is not null. Each
 * result kind has only one listener slot, so a second call of the same kind replaces the first
 * listener before earlier results arrive. onDestroy drops messages still waiting on dbHandler.
 */
package com.zallavan.todolist.service;

import android.os.Handler;
import android.os.Message;

import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.db.TaskDBManager;
import com.zallavan.todolist.model.ChartPoint;
import com.zallavan.todolist.model.MonthListTask;
import com.zallavan.todolist.model.RepeatGroup;
import com.zallavan.todolist.model.RepeatRule;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.widget.calendarview.Calendar;

import java.util.List;
import java.util.Map;

/**
 * Holds no task data of its own. Its only state is the listener fields and dbHandler, so separate
 * instances keep separate listener slots while all of them call the same TaskDBManager.instance().
 */
public class TaskOperateManager {

    /**
     * Each slot is set by its request method just before the database call and is read only inside
     * dbHandler. No slot is cleared after a delivery or in onDestroy, so a listener stays
     * registered and also receives any later message that carries the same code.
     */
    private OnQueryTaskByDateListener onQueryTaskByDateListener;
    private OnQueryTaskRecentlyListener onQueryTaskRecentlyListener;
    private OnQueryWorkloadChartListener onQueryWorkloadChartListener;
    private OnQueryTasksCalendarListener onQueryTasksCalendarListener;
    private OnQueryMonthWidgetListener onQueryMonthWidgetListener;
    private OnQueryBoxTaskNumListener onQueryBoxTaskNumListener;
    private OnQueryBoxTasksListListener onQueryBoxTasksListListener;
    private OnMoveTodayAllListener onMoveTodayAllListener;
    private OnMoveTodayListListener onMoveTodayListListener;
    private OnQueryYesterdayUncomNumListener onQueryYesterdayUncomNumListener;
    private OnQueryYesterdayUncomListListener onQueryYesterdayUncomListListener;
    private OnAddTaskListener onAddTaskListener;
    private OnAddRepeatTaskListener onAddRepeatTaskListener;
    /**
     * This slot is shared by updateIsCompleteByTaskId and updateIsCompleteById, which both report
     * under DB_UPDATE_TASK_COMPLETE.
     */
    private OnUpdateTaskComListener onUpdateTaskComListener;
    private OnUpdateSubComListener onUpdateSubComListener;
    private OnDeleteTaskListener onDeleteTaskListener;
    private OnUpdateTaskListener onUpdateTaskListener;
    private OnUpdateTaskSetRepeatListener onUpdateTaskSetRepeatListener;
    private OnUpdateSortListener onUpdateSortListener;
    private OnCorrectReminderListener onCorrectReminderListener;
    private OnAddGuideTaskListener onAddGuideTaskListener;
    private OnQueryHmTaskListListener onQueryHmTaskListListener;
    private OnComHmTaskListListener onComHmTaskListListener;
    private OnQueryRepeatGroupListener onQueryRepeatGroupListener;
    private OnUpdateSyncNumListener onUpdateSyncNumListener;
    private OnDeleteRepeatListener onDeleteRepeatListener;
    private OnQueryRepeatTasksListener onQueryRepeatTasksListener;
    private OnQueryTaskByTaskIdListener onQueryTaskByTaskIdListener;
    private OnTaskCopyListener onTaskCopyListener;
    private OnTaskSplitListener onTaskSplitListener;
    private OnUpdateRepeatTasksListener onUpdateRepeatTasksListener;
    private OnQueryRecycleTaskListener onQueryRecycleTaskListener;
    private OnQueryCompleteTaskListener onQueryCompleteTaskListener;

    /**
     * These values are used as Message.what to route results back, so they must stay distinct:
     * handleMessage compares msg.what against each one in an if-else chain and acts on the first
     * match. A value that matches no branch is ignored. The gaps in the numbering play no part in
     * this class.
     */
    private final int DB_QUERY_TASK_BY_DATE = 0;
    private final int DB_QUERY_TASK_RECENTLY = 1;
    private final int DB_QUERY_WORKLOAD_CHART = 2;
    private final int DB_QUERY_TASK_CALENDAR = 4;
    private final int DB_QUERY_TASK_CALENDAR_WIDGET = 5;
    private final int DB_QUERY_BOX_TASK_NUM = 6;
    private final int DB_QUERY_BOX_TASKS = 8;
    private final int DB_MOVE_TODAY_ALL = 10;
    private final int DB_MOVE_TODAY_LIST = 11;
    private final int DB_QUERY_YESTERDAY_UNCOM_NUM = 12;
    private final int DB_QUERY_YESTERDAY_UNCOM_LIST = 13;
    private final int DB_ADD_TASK = 14;
    private final int DB_ADD_REPEAT_TASK = 16;
    private final int DB_UPDATE_TASK_COMPLETE = 18;
    private final int DB_UPDATE_SUB_COMPLETE = 20;
    private final int DB_DELETE_TASK = 22;
    private final int DB_UPDATE_TASK = 24;
    private final int DB_UPDATE_AND_SET_REPEAT = 25;
    private final int DB_UPDATE_SORT = 26;
    private final int DB_CORRECT_REMINDERS = 28;
    private final int DB_ADD_GUIDE_TASK = 32;
    private final int DB_QUERY_TASK_FOR_WATCH = 34;
    private final int DB_COM_TASK_FROM_WATCH = 35;
    private final int DB_QUERY_REPEAT_GROUP = 40;
    private final int DB_UPDATE_SYNC_TASK_NUM = 42;
    private final int DB_DELETE_REPEAT_TASK = 44;
    private final int DB_QUERY_REPEAT_TASKS = 46;
    private final int DB_QUERY_TASK_TASKID = 48;
    private final int DB_COPY_TASK = 50;
    private final int DB_SPLIT_TASK = 51;
    private final int DB_UPDATE_REPEAT_TASK = 54;
    private final int DB_QUERY_RECYCLE_TASK = 56;
    private final int DB_QUERY_COMPLETE_TASK = 58;

    public void queryTasksByDate(boolean isDateChange, long date,int todoListFilterMode, OnQueryTaskByDateListener listener) {
        this.onQueryTaskByDateListener = listener;
        TaskDBManager.instance().queryTasksBySelectDate(dbHandler, DB_QUERY_TASK_BY_DATE, date, isDateChange,todoListFilterMode);
    }

    /**
     * This overload and the one below share DB_QUERY_TASK_RECENTLY and
     * onQueryTaskRecentlyListener. If both are called before results arrive, every result goes to
     * the listener registered last.
     */
    public void queryTaskRecently(boolean isDateChange, OnQueryTaskRecentlyListener listener) {
        this.onQueryTaskRecentlyListener = listener;
        TaskDBManager.instance().queryTasksRecently(dbHandler, DB_QUERY_TASK_RECENTLY,isDateChange);
    }

    /**
     * Same as the overload above, but it also forwards isShowDelay to TaskDBManager.
     */
    public void queryTaskRecently(boolean isDateChange, boolean isShowDelay, OnQueryTaskRecentlyListener listener) {
        this.onQueryTaskRecentlyListener = listener;
        TaskDBManager.instance().queryTasksRecently(dbHandler, DB_QUERY_TASK_RECENTLY, isDateChange, isShowDelay);
    }

    /**
     * The dates list is passed to TaskDBManager as given. The result returns as a List of
     * ChartPoint in msg.obj.
     */
    public void queryWorkloadChart(List<Calendar> dates, OnQueryWorkloadChartListener listener) {
        this.onQueryWorkloadChartListener = listener;
        TaskDBManager.instance().queryTasksChartSelectDate(dbHandler, DB_QUERY_WORKLOAD_CHART, dates);
    }

    /**
     * The result returns as a Map from String to Calendar and is passed to querySchemeDates.
     */
    public void queryTasksCalendar(List<Calendar> dates, boolean isHaveDone, boolean isShowDelay, OnQueryTasksCalendarListener listener) {
        this.onQueryTasksCalendarListener = listener;
        TaskDBManager.instance().queryTasksCalendarByDate(dbHandler, DB_QUERY_TASK_CALENDAR, dates, isHaveDone, isShowDelay);
    }

    /**
     * startTime, endTime and isHaveDown are forwarded unchanged. The result is a Map from String
     * to a List of MonthListTask, a different shape from the Map that queryTasksCalendar receives.
     */
    public void queryTasksCalendarWidget(long startTime, long endTime, boolean isHaveDown, OnQueryMonthWidgetListener listener) {
        this.onQueryMonthWidgetListener = listener;
        TaskDBManager.instance().queryTasksCalendarWidget(dbHandler, DB_QUERY_TASK_CALENDAR_WIDGET, startTime, endTime, isHaveDown);
    }

    /**
     * The count comes back as an Integer in msg.obj and is unboxed in handleMessage. A null obj
     * there would throw NullPointerException.
     */
    public void queryBoxTaskNum(OnQueryBoxTaskNumListener listener) {
        this.onQueryBoxTaskNumListener = listener;
        TaskDBManager.instance().queryBoxTaskNum(dbHandler, DB_QUERY_BOX_TASK_NUM);
    }

    public void queryTaskListInBox(OnQueryBoxTasksListListener listener) {
        this.onQueryBoxTasksListListener = listener;
        TaskDBManager.instance().queryTaskListInBox(dbHandler, DB_QUERY_BOX_TASKS);
    }

    /**
     * The two overloads of this method use different codes (DB_MOVE_TODAY_ALL and
     * DB_MOVE_TODAY_LIST) and different listener fields, so one of each can be waiting at once
     * without replacing the other's listener.
     */
    public void moveYesterdayUnComAllToToday(OnMoveTodayAllListener listener) {
        this.onMoveTodayAllListener = listener;
        TaskDBManager.instance().moveYesterdayUnComTaskToToday(dbHandler, DB_MOVE_TODAY_ALL);
    }

    /**
     * The given taskList is handed to TaskDBManager. The count later given to moveToday is read
     * from msg.obj as an Integer.
     */
    public void moveYesterdayUnComAllToToday(List<Task> taskList, OnMoveTodayListListener listener) {
        this.onMoveTodayListListener = listener;
        TaskDBManager.instance().moveYesterdayUnComTaskToToday(dbHandler, DB_MOVE_TODAY_LIST, taskList);
    }

    public void queryYesterdayUnComTaskNum(OnQueryYesterdayUncomNumListener listener) {
        this.onQueryYesterdayUncomNumListener = listener;
        TaskDBManager.instance().queryYesterdayUnComTaskNum(dbHandler, DB_QUERY_YESTERDAY_UNCOM_NUM);
    }

    public void queryYesterdayUnComTaskList(OnQueryYesterdayUncomListListener listener) {
        this.onQueryYesterdayUncomListListener = listener;
        TaskDBManager.instance().queryYesterdayUnComTaskList(dbHandler, DB_QUERY_YESTERDAY_UNCOM_LIST);
    }

    public void addTask(String title, String content, long todoTime, long remindTime, int type, String tag, int ifCollect, String taskId, OnAddTaskListener listener) {
        this.onAddTaskListener = listener;
        TaskDBManager.instance().addTask(dbHandler, DB_ADD_TASK,title, content, DateUtil.getZeroTime(todoTime), remindTime, type, tag, ifCollect, taskId);
    }

    public void addRepeatTask(String title, String content, long todoTime, long remindTime, int type, RepeatRule repeatRule, String tag, int ifCollect, String taskId, OnAddRepeatTaskListener listener) {
        this.onAddRepeatTaskListener = listener;
        TaskDBManager.instance().addTask(dbHandler, DB_ADD_REPEAT_TASK, title, content, DateUtil.getZeroTime(todoTime), remindTime, type, repeatRule, tag, ifCollect, taskId);
    }

    /**
     * Shares its code and listener with updateIsCompleteById. One task is chosen by taskId and the
     * other by the int id.
     */
    public void updateIsCompleteByTaskId(String taskId, boolean isComplete, OnUpdateTaskComListener listener) {
        this.onUpdateTaskComListener = listener;
        TaskDBManager.instance().updateIsCompleteByTaskId(dbHandler, DB_UPDATE_TASK_COMPLETE, taskId, isComplete);
    }

    public void updateIsCompleteById(int id, boolean isComplete, OnUpdateTaskComListener listener) {
        this.onUpdateTaskComListener = listener;
        TaskDBManager.instance().updateIsCompleteById(dbHandler, DB_UPDATE_TASK_COMPLETE, id, isComplete);
    }

    /**
     * Both the parent taskId and the subTaskId are forwarded. Completion is reported with no data
     * through OnUpdateSubComListener.updateCom.
     */
    public void updateSubTaskComplete(String taskId, String subTaskId, boolean isComplete, OnUpdateSubComListener listener) {
        this.onUpdateSubComListener = listener;
        TaskDBManager.instance().updateSubTask(dbHandler, DB_UPDATE_SUB_COMPLETE, taskId, subTaskId, isComplete);
    }

    /**
     * The Task object itself is passed to TaskDBManager, not an id.
     */
    public void deleteTask(Task task, OnDeleteTaskListener listener) {
        this.onDeleteTaskListener = listener;
        TaskDBManager.instance().deleteTask(dbHandler, DB_DELETE_TASK, task);
    }

    /**
     * ifUpdateTime is forwarded as given. The Integer that returns in msg.obj is handed to
     * updateSuccess.
     */
    public void updateTask(Task task, boolean ifUpdateTime, OnUpdateTaskListener listener) {
        this.onUpdateTaskListener = listener;
        TaskDBManager.instance().updateTask(dbHandler, DB_UPDATE_TASK, task, ifUpdateTime);
    }

    /**
     * oldTask, newInfo and ifHave are forwarded unchanged. Completion carries no data.
     */
    public void updateTaskAndSetRepeat(Task oldTask, RepeatRule newInfo, boolean ifHave, OnUpdateTaskSetRepeatListener listener) {
        this.onUpdateTaskSetRepeatListener = listener;
        TaskDBManager.instance().updateTaskAndSetRepeat(dbHandler, DB_UPDATE_AND_SET_REPEAT, oldTask, newInfo, ifHave);
    }

    /**
     * todayTime and the float sort value go to changeNewSort together, so one call changes both
     * the position and the date. The listener only learns that the call finished.
     */
    public void updateTaskSortAndTodoTime(Task task, long todayTime, float sort, OnUpdateSortListener listener) {
        this.onUpdateSortListener = listener;
        TaskDBManager.instance().changeNewSort(dbHandler, DB_UPDATE_SORT, task, todayTime, sort);
    }

    /**
     * Completion comes back with no data, through correctSuccess.
     */
    public void calendarReminderCorrect(OnCorrectReminderListener listener) {
        this.onCorrectReminderListener = listener;
        TaskDBManager.instance().calendarReminderCorrect(dbHandler, DB_CORRECT_REMINDERS);
    }

    /**
     * No handler or listener is passed, so nothing about this call returns through dbHandler.
     */
    public void calendarReminderViewRestore() {
        TaskDBManager.instance().calendarReminderViewRestore();
    }

    public void addGuideTask(String title, long todoDate, OnAddGuideTaskListener listener) {
        this.onAddGuideTaskListener = listener;
        TaskDBManager.instance().addGuideTask(dbHandler, DB_ADD_GUIDE_TASK, title, todoDate);
    }

    /**
     * The result is a single String, not a task list, and is passed to
     * OnQueryHmTaskListListener.queryTasks.
     */
    public void queryWatchTaskList(OnQueryHmTaskListListener listener) {
        this.onQueryHmTaskListListener = listener;
        TaskDBManager.instance().queryTasksForWatch(dbHandler, DB_QUERY_TASK_FOR_WATCH);
    }

    /**
     * ids is a List of Integer that is forwarded to completeTaskFromHM. Completion carries no
     * data.
     */
    public void comWatchTaskList(List<Integer> ids, OnComHmTaskListListener listener) {
        this.onComHmTaskListListener = listener;
        TaskDBManager.instance().completeTaskFromHM(dbHandler, DB_COM_TASK_FROM_WATCH, ids);
    }

    public void queryRepeatGroup(OnQueryRepeatGroupListener listener) {
        this.onQueryRepeatGroupListener = listener;
        TaskDBManager.instance().queryRepeatGroup(dbHandler, DB_QUERY_REPEAT_GROUP);
    }

    /**
     * syncWay is forwarded as given. The Integer result is read only if a listener is registered.
     */
    public void querySyncTaskNum(int syncWay, OnUpdateSyncNumListener listener) {
        this.onUpdateSyncNumListener = listener;
        TaskDBManager.instance().querySyncTaskNum(dbHandler, DB_UPDATE_SYNC_TASK_NUM, syncWay);
    }

    /**
     * 只变更任务的分类id
     */
    public void updateTasksCategoryId(int selectedMyTagId, int selectEditMyTagId) {
        // Passes a null handler and code 0. dbHandler is not involved, so this call never reaches
        // the DB_QUERY_TASK_BY_DATE branch even though that constant is also 0, and no callback
        // reports completion.
        TaskDBManager.instance().updateTasksCategoryId(null, 0, selectedMyTagId, selectEditMyTagId);
    }

    /**
     * onlyUncom is forwarded as given alongside otherServerId. Completion is reported with no data
     * through deleteSuccess.
     */
    public void deleteRepeatTasks(String otherServerId, boolean onlyUncom, OnDeleteRepeatListener listener) {
        this.onDeleteRepeatListener = listener;
        TaskDBManager.instance().deleteRepeatTasks(dbHandler, DB_DELETE_REPEAT_TASK, otherServerId, onlyUncom);
    }

    public void queryRepeatTasks(String otherServerId, OnQueryRepeatTasksListener listener) {
        this.onQueryRepeatTasksListener = listener;
        TaskDBManager.instance().queryRepeatTasks(dbHandler, DB_QUERY_REPEAT_TASKS, otherServerId);
    }

    /**
     * The result is one Task, which may arrive as null, not a list.
     */
    public void queryTaskByTaskId(String otherServerId, OnQueryTaskByTaskIdListener listener) {
        this.onQueryTaskByTaskIdListener = listener;
        TaskDBManager.instance().queryTaskByTaskId(dbHandler, DB_QUERY_TASK_TASKID, otherServerId);
    }

    public void copyTask(Task task, long todoTime, OnTaskCopyListener listener) {
        this.onTaskCopyListener = listener;
        TaskDBManager.instance().copyTask(dbHandler, DB_COPY_TASK, task, todoTime);
    }

    /**
     * The outcome returns as a Boolean in msg.obj and decides whether splitSuccess or splitFailed
     * runs.
     */
    public void splitTask(Task task, OnTaskSplitListener listener) {
        this.onTaskSplitListener = listener;
        TaskDBManager.instance().splitTask(dbHandler, DB_SPLIT_TASK, task);
    }

    /**
     * updateUncom and updateTime are forwarded as given. An Integer result is passed to
     * updateSuccess.
     */
    public void updateRepeatTasks(Task task, boolean updateUncom, boolean updateTime, OnUpdateRepeatTasksListener listener) {
        this.onUpdateRepeatTasksListener = listener;
        TaskDBManager.instance().updateRepeatTasks(dbHandler, DB_UPDATE_REPEAT_TASK, task, updateUncom, updateTime);
    }

    /**
     * The recycle and complete queries use separate codes and slots, so both can be waiting at the
     * same time.
     */
    public void queryRecycleTasks(OnQueryRecycleTaskListener listener) {
        this.onQueryRecycleTaskListener = listener;
        TaskDBManager.instance().queryRecycleTasks(dbHandler, DB_QUERY_RECYCLE_TASK);
    }

    public void queryCompleteTasks(OnQueryCompleteTaskListener listener) {
        this.onQueryCompleteTaskListener = listener;
        TaskDBManager.instance().queryCompleteTasks(dbHandler, DB_QUERY_COMPLETE_TASK);
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * TaskOperateManager, because the field initializer runs during construction. Building it on a
     * thread without a Looper throws RuntimeException, and every listener callback runs on the
     * constructing thread. As an anonymous inner class it also holds the enclosing instance, so
     * queued messages keep the manager and its listeners reachable until they are handled or
     * removed.
     */
    private Handler dbHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Branch order does not change the outcome because the codes are distinct. Each branch
            // reads msg.obj in the type its request is expected to produce.
            if (msg.what == DB_QUERY_TASK_BY_DATE) {
                boolean isDateChange = msg.arg1 == 1;
                // This is an unchecked cast, so a wrong element type surfaces only when the
                // listener uses the list.
                List<Task> tasks = (List<Task>) msg.obj;
                if (onQueryTaskByDateListener != null)
                    onQueryTaskByDateListener.queryTasks(tasks, isDateChange);

            }else if (msg.what == DB_QUERY_TASK_RECENTLY) {
                boolean isDateChange = msg.arg1 == 1;
                List<Task> tasks = (List<Task>) msg.obj;
                if (onQueryTaskRecentlyListener != null)
                    onQueryTaskRecentlyListener.queryTasks(tasks, isDateChange);

            } else if (msg.what == DB_QUERY_WORKLOAD_CHART) {
                List<ChartPoint> charts = (List<ChartPoint>) msg.obj;
                if (onQueryWorkloadChartListener != null)
                    onQueryWorkloadChartListener.queryCharts(charts);

            } else if (msg.what == DB_QUERY_TASK_CALENDAR) {
                Map<String, Calendar> registers = (Map<String, Calendar>) msg.obj;
                if (onQueryTasksCalendarListener != null)
                    onQueryTasksCalendarListener.querySchemeDates(registers);

            } else if (msg.what == DB_QUERY_TASK_CALENDAR_WIDGET) {
                Map<String, List<MonthListTask>> registers = (Map<String, List<MonthListTask>>) msg.obj;
                if (onQueryMonthWidgetListener != null)
                    onQueryMonthWidgetListener.querySchemeDates(registers);

            } else if (msg.what == DB_QUERY_BOX_TASK_NUM) {
                // This unboxes an Integer. It throws ClassCastException for another type and
                // NullPointerException for null, even when no listener is registered.
                int taskNum = (int) msg.obj;
                if (onQueryBoxTaskNumListener != null)
                    onQueryBoxTaskNumListener.queryNum(taskNum);

            } else if (msg.what == DB_QUERY_YESTERDAY_UNCOM_NUM) {
                int taskNum = (int) msg.obj;
                if (onQueryYesterdayUncomNumListener != null)
                    onQueryYesterdayUncomNumListener.queryNum(taskNum);

            } else if (msg.what == DB_QUERY_YESTERDAY_UNCOM_LIST) {
                List<Task> tasks = (List<Task>) msg.obj;
                if (onQueryYesterdayUncomListListener != null)
                    onQueryYesterdayUncomListListener.queryTasks(tasks);

            } else if (msg.what == DB_QUERY_BOX_TASKS) {
                List<Task> tasks = (List<Task>) msg.obj;
                if (onQueryBoxTasksListListener != null)
                    onQueryBoxTasksListListener.queryTasks(tasks);

            } else if (msg.what == DB_MOVE_TODAY_ALL) {
                // The cast runs before the null check, so the Integer must be present whether or
                // not a listener is registered.
                int num = (int) msg.obj;
                if (onMoveTodayAllListener != null)
                    onMoveTodayAllListener.moveToday(num);

            } else if (msg.what == DB_MOVE_TODAY_LIST) {
                int num = (int) msg.obj;
                if (onMoveTodayListListener != null)
                    onMoveTodayListListener.moveToday(num);

            } else if (msg.what == DB_ADD_TASK) {
                if (onAddTaskListener != null)
                    onAddTaskListener.addSuccess();

            } else if (msg.what == DB_ADD_REPEAT_TASK) {
                if (onAddRepeatTaskListener != null)
                    onAddRepeatTaskListener.addSuccess();

            } else if (msg.what == DB_UPDATE_TASK_COMPLETE) {
                if (onUpdateTaskComListener != null)
                    onUpdateTaskComListener.updateCom();

            } else if (msg.what == DB_UPDATE_SUB_COMPLETE) {
                if (onUpdateSubComListener != null)
                    onUpdateSubComListener.updateCom();

            } else if (msg.what == DB_DELETE_TASK) {
                if (onDeleteTaskListener != null)
                    onDeleteTaskListener.deleteSuccess();

            } else if (msg.what == DB_UPDATE_TASK) {
                // The Integer stored here as oldId is passed to updateSuccess, whose parameter is
                // named rowNum.
                int oldId = (int) msg.obj;
                if (onUpdateTaskListener != null)
                    onUpdateTaskListener.updateSuccess(oldId);

            } else if (msg.what == DB_UPDATE_AND_SET_REPEAT) {
                if (onUpdateTaskSetRepeatListener != null)
                    onUpdateTaskSetRepeatListener.updateSuccess();

            } else if (msg.what == DB_UPDATE_SORT) {
                if (onUpdateSortListener != null)
                    onUpdateSortListener.updateSuccess();

            } else if (msg.what == DB_ADD_GUIDE_TASK) {
                // The String is cast before the listener check. A null obj casts to null without
                // error.
                String encode = (String) msg.obj;
                if (onAddGuideTaskListener != null)
                    onAddGuideTaskListener.addSuccess(encode);

            } else if (msg.what == DB_CORRECT_REMINDERS) {
                if (onCorrectReminderListener != null)
                    onCorrectReminderListener.correctSuccess();

            } else if (msg.what == DB_QUERY_TASK_FOR_WATCH) {
                // A null obj casts to null and reaches the listener unchanged.
                String watchTasks = (String) msg.obj;
                if (onQueryHmTaskListListener != null)
                    onQueryHmTaskListListener.queryTasks(watchTasks);

            } else if (msg.what == DB_COM_TASK_FROM_WATCH) {
                if (onComHmTaskListListener != null)
                    onComHmTaskListListener.comHMTasks();

            } else if (msg.what == DB_QUERY_REPEAT_GROUP) {
                List<RepeatGroup> groups = (List<RepeatGroup>) msg.obj;
                if (onQueryRepeatGroupListener != null)
                    onQueryRepeatGroupListener.query(groups);

            } else if (msg.what == DB_UPDATE_SYNC_TASK_NUM) {
                // Here the cast is inside the null check, so msg.obj is never read when no
                // listener is registered.
                if (onUpdateSyncNumListener != null) {
                    int resultNum = (int) msg.obj;
                    onUpdateSyncNumListener.updateSuccess(resultNum);
                }
            } else if (msg.what == DB_DELETE_REPEAT_TASK) {
                if (onDeleteRepeatListener != null)
                    onDeleteRepeatListener.deleteSuccess();

            } else if (msg.what == DB_QUERY_REPEAT_TASKS) {
                List<Task> taskList = (List<Task>) msg.obj;
                if (onQueryRepeatTasksListener != null)
                    onQueryRepeatTasksListener.queryTasks(taskList);

            } else if (msg.what == DB_QUERY_TASK_TASKID) {
                // A null msg.obj casts to null without error and reaches the listener as null.
                Task resultTasks = (Task) msg.obj;
                if (onQueryTaskByTaskIdListener != null)
                    onQueryTaskByTaskIdListener.queryTask(resultTasks);

            } else if (msg.what == DB_COPY_TASK) {
                if (onTaskCopyListener != null)
                    onTaskCopyListener.copySuccess();

            } else if (msg.what == DB_SPLIT_TASK) {
                if (onTaskSplitListener != null) {
                    // The Boolean is unboxed only when a listener exists. true gives splitSuccess
                    // and false gives splitFailed. A null obj throws NullPointerException.
                    boolean isCom = (boolean) msg.obj;
                    if (isCom) {
                        onTaskSplitListener.splitSuccess();
                    } else {
                        onTaskSplitListener.splitFailed();
                    }
                }
            } else if (msg.what == DB_UPDATE_REPEAT_TASK) {
                // Unlike the sync-count branch, the cast runs before the listener check, so a null
                // or non-Integer obj fails even with no listener.
                int result = (int) msg.obj;
                if (onUpdateRepeatTasksListener != null) {
                    onUpdateRepeatTasksListener.updateSuccess(result);
                }
            } else if (msg.what == DB_QUERY_RECYCLE_TASK) {
                List<Task> tasks = (List<Task>) msg.obj;
                if (onQueryRecycleTaskListener != null)
                    onQueryRecycleTaskListener.queryTasks(tasks);
            } else if (msg.what == DB_QUERY_COMPLETE_TASK) {
                List<Task> tasks = (List<Task>) msg.obj;
                if (onQueryCompleteTaskListener != null)
                    onQueryCompleteTaskListener.queryTasks(tasks);
            }

        }
    };


    /*
     * ##############################################################################################
     * 状态监听
     * ##############################################################################################
     */

    public interface OnQueryRecycleTaskListener {
        /**
         * Receives the List of Task cast from msg.obj for DB_QUERY_RECYCLE_TASK.
         */
        void queryTasks(List<Task> resultTasks);
    }

    /**
     * 完成任务列表
     */
    public interface OnQueryCompleteTaskListener {
        void queryTasks(List<Task> resultTasks);
    }

    /**
     * isDateChange is derived from msg.arg1 == 1 in handleMessage.
     */
    public interface OnQueryTaskByDateListener {
        void queryTasks(List<Task> resultTasks, boolean isDateChange);
    }

    public interface OnQueryTaskRecentlyListener {
        void queryTasks(List<Task> resultTasks, boolean isDateChange);
    }

    public interface OnQueryWorkloadChartListener {
        void queryCharts(List<ChartPoint> resultTasks);
    }

    public interface OnQueryTasksCalendarListener {
        void querySchemeDates(Map<String, Calendar> resultTasks);
    }

    public interface OnQueryMonthWidgetListener {
        void querySchemeDates(Map<String, List<MonthListTask>> resultTasks);
    }

    public interface OnQueryBoxTaskNumListener {
        /**
         * Receives the count unboxed from msg.obj for DB_QUERY_BOX_TASK_NUM.
         */
        void queryNum(int resultNum);
    }

    public interface OnQueryBoxTasksListListener {
        void queryTasks(List<Task> resultTasks);
    }

    public interface OnMoveTodayAllListener {
        /**
         * Receives the Integer count from msg.obj for DB_MOVE_TODAY_ALL.
         */
        void moveToday(int num);
    }

    public interface OnMoveTodayListListener {
        void moveToday(int num);
    }

    public interface OnQueryYesterdayUncomNumListener {
        void queryNum(int resultNum);
    }

    public interface OnQueryYesterdayUncomListListener {
        void queryTasks(List<Task> resultTasks);
    }

    public interface OnAddTaskListener {
        void addSuccess();
    }

    public interface OnAddRepeatTaskListener {
        void addSuccess();
    }

    public interface OnUpdateTaskComListener {
        void updateCom();
    }

    public interface OnUpdateSubComListener {
        void updateCom();
    }

    public interface OnDeleteTaskListener {
        void deleteSuccess();
    }

    public interface OnUpdateTaskListener {
        /**
         * rowNum receives the value that handleMessage holds as oldId for DB_UPDATE_TASK.
         */
        void updateSuccess(int rowNum);
    }

    public interface OnUpdateTaskSetRepeatListener {
        void updateSuccess();
    }

    public interface OnUpdateSortListener {
        void updateSuccess();
    }

    public interface OnCorrectReminderListener {
        void correctSuccess();
    }

    public interface OnAddGuideTaskListener {
        /**
         * encodeDate receives the String from msg.obj for DB_ADD_GUIDE_TASK.
         */
        void addSuccess(String encodeDate);
    }

    public interface OnQueryHmTaskListListener {
        /**
         * encodeDate receives the String from msg.obj for DB_QUERY_TASK_FOR_WATCH.
         */
        void queryTasks(String encodeDate);
    }

    public interface OnComHmTaskListListener {
        void comHMTasks();
    }

    public interface OnQueryRepeatGroupListener {
        void query(List<RepeatGroup> groups);
    }

    public interface OnUpdateSyncNumListener {
        void updateSuccess(int result);
    }

    public interface OnDeleteRepeatListener {
        void deleteSuccess();
    }

    public interface OnQueryRepeatTasksListener {
        void queryTasks(List<Task> taskList);
    }

    public interface OnQueryTaskByTaskIdListener {
        void queryTask(Task task);
    }

    public interface OnTaskCopyListener {
        void copySuccess();
    }

    public interface OnTaskSplitListener {
        /**
         * Exactly one of the two methods runs for each DB_SPLIT_TASK message, and only when a
         * listener is registered.
         */
        void splitSuccess();

        void splitFailed();

    }

    public interface OnUpdateRepeatTasksListener {
        /**
         * Receives the Integer from msg.obj for DB_UPDATE_REPEAT_TASK.
         */
        void updateSuccess(int result);
    }

    /**
     * Removes every message and callback waiting on dbHandler at this moment, so results not yet
     * handled are dropped. Listener fields stay set, and this call does not affect messages sent
     * to dbHandler afterwards.
     */
    public void onDestroy() {
        if (dbHandler != null)
            dbHandler.removeCallbacksAndMessages(null);
    }

}
