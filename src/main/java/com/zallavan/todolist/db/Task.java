package com.zallavan.todolist.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.zallavan.todolist.util.DateUtil;

@Entity(tableName = "table_task")
public class Task {
    /**
     * With autoGenerate, an id of 0 marks a task not yet inserted; the database assigns the real
     * key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private int userId;//用户id，用于区分不同用户数据
    private String taskId;
    private long createLocalTime = 0; // 建立时间
    private long createServerTime = 0; // 服务器返回的时间
    /**
     * Compared with exact lowercase strings by the isStatus methods; null or any other spelling
     * matches none of them.
     */
    private String status; // 状态：sync、add、update、delete
    private float taskSort; // 排序
    private int anchor; // 编号
    private long syncLocalTime = 0; // 同步时间
    private long updateLocalTime = 0; // 修改时间
    private boolean isDeleting = false; // 是否正在删除
    /**
     * Zero is the unset default; setTodoTime keeps zero and negative values as given.
     */
    private long todoTime = 0; // todo时间，设置时取当天零点
    private boolean isComplete = false; // 是否完成
    private String taskContent; // 任务内容
    private String taskDescribe; // 任务文本描述
    private int snowAssess = 0;
    private long reminderTime = 0; // 提醒时间
    private String standbyStr1;
    private String standbyStr2;
    private String standbyStr3;
    private String standbyStr4;
    private String standbyStr5;

    private int standbyInt1;
    private int standbyInt2;
    private int standbyInt3;
    private int standbyInt4;
    private int standbyInt5;

    private long standbyLong1;
    private long standbyLong2;
    private long standbyLong3;
    /**
     * The getter and setter also use the name standbyLon4; the column is standbyLong4.
     */
    @ColumnInfo(name = "standbyLong4")
    private long standbyLon4;
    private long standbyLong5;

    private boolean standbyBoolean1;
    private boolean standbyBoolean2;
    private boolean standbyBoolean3;
    private boolean standbyBoolean4;
    private boolean standbyBoolean5;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
      return userId;
    }

    public void setUserId(int userId) {
      this.userId = userId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getCreateLocalTime() {
        return createLocalTime;
    }

    public void setCreateLocalTime(long createLocalTime) {
        this.createLocalTime = createLocalTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public float getTaskSort() {
        return taskSort;
    }

    public void setTaskSort(float taskSort) {
        this.taskSort = taskSort;
    }

    public long getCreateServerTime() {
        return createServerTime;
    }

    public void setCreateServerTime(long createServerTime) {
        this.createServerTime = createServerTime;
    }

    public int getAnchor() {
        return anchor;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public long getSyncLocalTime() {
        return syncLocalTime;
    }

    public void setSyncLocalTime(long syncLocalTime) {
        this.syncLocalTime = syncLocalTime;
    }

    public long getUpdateLocalTime() {
        return updateLocalTime;
    }

    public void setUpdateLocalTime(long updateLocalTime) {
        this.updateLocalTime = updateLocalTime;
    }

    public boolean isDeleting() {
        return isDeleting;
    }

    public void setDeleting(boolean deleting) {
        isDeleting = deleting;
    }

    public long getTodoTime() {
        return todoTime;
    }

    /**
     * Positive times are replaced by DateUtil.getZeroTime of the value, so the stored time can
     * differ from the argument; zero and negatives, including the default 0, are stored unchanged.
     * The field is private, so Room also loads it through this setter, and a row read back passes
     * through getZeroTime again.
     */
    public void setTodoTime(long todoTime) {
        if (todoTime > 0) {
            this.todoTime = DateUtil.getZeroTime(todoTime);
        } else {
            this.todoTime = todoTime;
        }
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public void setTaskContent(String taskContent) {
        this.taskContent = taskContent;
    }

    public String getTaskDescribe() {
        return taskDescribe;
    }

    public void setTaskDescribe(String taskDescribe) {
        this.taskDescribe = taskDescribe;
    }

    public int getSnowAssess() {
        return snowAssess;
    }

    public void setSnowAssess(int snowAssess) {
        this.snowAssess = snowAssess;
    }

    public long getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(long reminderTime) {
        this.reminderTime = reminderTime;
    }

    public String getStandbyStr1() {
        return standbyStr1;
    }

    public void setStandbyStr1(String standbyStr1) {
        this.standbyStr1 = standbyStr1;
    }

    public String getStandbyStr2() {
        return standbyStr2;
    }

    public void setStandbyStr2(String standbyStr2) {
        this.standbyStr2 = standbyStr2;
    }

    public String getStandbyStr3() {
        return standbyStr3;
    }

    public void setStandbyStr3(String standbyStr3) {
        this.standbyStr3 = standbyStr3;
    }

    public String getStandbyStr4() {
        return standbyStr4;
    }

    public void setStandbyStr4(String standbyStr4) {
        this.standbyStr4 = standbyStr4;
    }

    public String getStandbyStr5() {
        return standbyStr5;
    }

    public void setStandbyStr5(String standbyStr5) {
        this.standbyStr5 = standbyStr5;
    }

    public int getStandbyInt1() {
        return standbyInt1;
    }

    public void setStandbyInt1(int standbyInt1) {
        this.standbyInt1 = standbyInt1;
    }

    public int getStandbyInt2() {
        return standbyInt2;
    }

    public void setStandbyInt2(int standbyInt2) {
        this.standbyInt2 = standbyInt2;
    }

    public int getStandbyInt3() {
        return standbyInt3;
    }

    public void setStandbyInt3(int standbyInt3) {
        this.standbyInt3 = standbyInt3;
    }

    public int getStandbyInt4() {
        return standbyInt4;
    }

    public void setStandbyInt4(int standbyInt4) {
        this.standbyInt4 = standbyInt4;
    }

    public int getStandbyInt5() {
        return standbyInt5;
    }

    public void setStandbyInt5(int standbyInt5) {
        this.standbyInt5 = standbyInt5;
    }

    public long getStandbyLong1() {
        return standbyLong1;
    }

    public void setStandbyLong1(long standbyLong1) {
        this.standbyLong1 = standbyLong1;
    }

    public long getStandbyLong2() {
        return standbyLong2;
    }

    public void setStandbyLong2(long standbyLong2) {
        this.standbyLong2 = standbyLong2;
    }

    public long getStandbyLong3() {
        return standbyLong3;
    }

    public void setStandbyLong3(long standbyLong3) {
        this.standbyLong3 = standbyLong3;
    }

    public long getStandbyLon4() {
        return standbyLon4;
    }

    public void setStandbyLon4(long standbyLon4) {
        this.standbyLon4 = standbyLon4;
    }

    public long getStandbyLong5() {
        return standbyLong5;
    }

    public void setStandbyLong5(long standbyLong5) {
        this.standbyLong5 = standbyLong5;
    }

    public boolean isStandbyBoolean1() {
        return standbyBoolean1;
    }

    public void setStandbyBoolean1(boolean standbyBoolean1) {
        this.standbyBoolean1 = standbyBoolean1;
    }

    public boolean isStandbyBoolean2() {
        return standbyBoolean2;
    }

    public void setStandbyBoolean2(boolean standbyBoolean2) {
        this.standbyBoolean2 = standbyBoolean2;
    }

    public boolean isStandbyBoolean3() {
        return standbyBoolean3;
    }

    public void setStandbyBoolean3(boolean standbyBoolean3) {
        this.standbyBoolean3 = standbyBoolean3;
    }

    public boolean isStandbyBoolean4() {
        return standbyBoolean4;
    }

    public void setStandbyBoolean4(boolean standbyBoolean4) {
        this.standbyBoolean4 = standbyBoolean4;
    }

    public boolean isStandbyBoolean5() {
        return standbyBoolean5;
    }

    public void setStandbyBoolean5(boolean standbyBoolean5) {
        this.standbyBoolean5 = standbyBoolean5;
    }

    @Override
    public String toString() {
        // Shows only part of the state: userId, createLocalTime, createServerTime, syncLocalTime,
        // updateLocalTime, standbyStr4 and 5, standbyInt2 to 5 and every standby long and boolean
        // are left out.
        return "Task{" +
                "id=" + id +
                ", taskId='" + taskId + '\'' +
                ", status='" + status + '\'' +
                ", taskSort=" + taskSort +
                ", anchor=" + anchor +
                ", isDeleting=" + isDeleting +
                ", todoTime=" + todoTime +
                ", isComplete=" + isComplete +
                ", taskContent='" + taskContent + '\'' +
                ", taskDescribe='" + taskDescribe + '\'' +
                ", snowAssess=" + snowAssess +
                ", reminderTime=" + reminderTime +
                ", standbyStr1='" + standbyStr1 + '\'' +
                ", standbyStr2='" + standbyStr2 + '\'' +
                ", standbyStr3='" + standbyStr3 + '\'' +
                ", standbyInt1=" + standbyInt1 +
                '}';
    }

    /**
     * Returns a new Task copied field by field through the setters, id included. Fields not copied
     * keep their defaults in the copy: standbyStr4 and 5 are null, standbyInt2 to 5 and every
     * standby long, standbyLon4 among them, are 0, and every standby boolean is false. String
     * fields are shared references, not new strings.
     */
    public Task cloneTask() {
        Task cloneTask = new Task();
        cloneTask.setId(id);
        cloneTask.setUserId(userId);
        cloneTask.setTaskId(taskId);
        cloneTask.setCreateLocalTime(createLocalTime);
        cloneTask.setStatus(status);
        cloneTask.setTaskSort(taskSort);
        cloneTask.setCreateServerTime(createServerTime);
        cloneTask.setAnchor(anchor);
        cloneTask.setSyncLocalTime(syncLocalTime);
        cloneTask.setUpdateLocalTime(updateLocalTime);
        cloneTask.setDeleting(isDeleting);
        cloneTask.setTodoTime(todoTime);
        cloneTask.setComplete(isComplete);
        cloneTask.setTaskContent(taskContent);
        cloneTask.setTaskDescribe(taskDescribe);
        cloneTask.setSnowAssess(snowAssess);
        cloneTask.setReminderTime(reminderTime);
        cloneTask.setStandbyStr1(standbyStr1);
        cloneTask.setStandbyStr2(standbyStr2);
        cloneTask.setStandbyStr3(standbyStr3);
        cloneTask.setStandbyInt1(standbyInt1);
        return cloneTask;
    }
    /**
     * equals is called on the literal, so a null status gives false instead of throwing.
     */
    public boolean isStatusAdd(){return "add".equals(status);}
    public boolean isStatusUpdate(){return "update".equals(status);}
    public boolean isStatusDelete(){
        return "delete".equals(status);
    }
    /**
     * At most one of the four checks is true for a given status; a null or unrecognised status
     * makes all four false.
     */
    public boolean isStatusSync(){return "sync".equals(status);}
}
