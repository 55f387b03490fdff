/*
 * Holds one task record in its sync form: identifiers, a version number, timestamps for creation,
 * sync, due date and reminder, deletion and completion flags, content and description text, two
 * snow-related integers, spare string and int slots, and a float sort key. It has no logic beyond
 * plain getters and setters and a toString that dumps every field. The long time fields start at 0
 * and the boolean flags start at false, so a freshly built record reads as never synced, not
 * deleted and not complete until a caller fills it in.
 */
package com.zallavan.todolist.model;

/**
 * 同步任务模型类
 */
public class ServerTask {

    /**
     * Numeric row id, kept separate from the string taskId.
     */
    private int id;
    private int userId;
    /**
     * String identifier of the task, next to the numeric id and userId.
     */
    private String taskId;
    private long createTime = 0l;
    /**
     * No initializer, so it starts at 0 until set.
     */
    private int version;
    private long syncTime = 0l;
    /**
     * The accessors drop the is prefix for the setter (setDelete), matching the pair for
     * isComplete.
     */
    private boolean isDelete = false;
    /**
     * Due time as a long; 0 when not set.
     */
    private long todoTime = 0l;
    private boolean isComplete = false;
    /**
     * snowAdd and snowAssess are plain ints that no shown code here reads or checks.
     */
    private int snowAdd;
    private String taskContent;
    private String taskDescribe;
    private int snowAssess;
    /**
     * Unlike the other long times it has no explicit initializer, but as a long field it still
     * defaults to 0.
     */
    private long reminderTime;

    /**
     * Spare slots for extra data; no shown code gives them meaning, so any use must agree on
     * content with whatever writes them.
     */
    private String standbyStr1;
    private String standbyStr2;
    private String standbyStr3;
    private int standbyInt1;

    /**
     * The sort position is a float rather than an int.
     */
    private float taskSort;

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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public long getTodoTime() {
        return todoTime;
    }

    public void setTodoTime(long todoTime) {
        this.todoTime = todoTime;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public int getSnowAdd() {
        return snowAdd;
    }

    public void setSnowAdd(int snowAdd) {
        this.snowAdd = snowAdd;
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

    public int getStandbyInt1() {
        return standbyInt1;
    }

    public void setStandbyInt1(int standbyInt1) {
        this.standbyInt1 = standbyInt1;
    }

    public float getTaskSort() {
        return taskSort;
    }

    public void setTaskSort(float taskSort) {
        this.taskSort = taskSort;
    }

    @Override
    public String toString() {
        // Writes every field, including the spare slots; standbyInt1 and taskSort are wrapped in
        // single quotes in the same way as the string fields.
        return "ServerTask{" +
                "id=" + id +
                ", userId=" + userId +
                ", taskId='" + taskId + '\'' +
                ", createTime=" + createTime +
                ", version=" + version +
                ", syncTime=" + syncTime +
                ", isDelete=" + isDelete +
                ", todoTime=" + todoTime +
                ", isComplete=" + isComplete +
                ", snowAdd=" + snowAdd +
                ", taskContent='" + taskContent + '\'' +
                ", taskDescribe='" + taskDescribe + '\'' +
                ", snowAssess=" + snowAssess +
                ", reminderTime=" + reminderTime +
                ", standbyStr1='" + standbyStr1 + '\'' +
                ", standbyStr2='" + standbyStr2 + '\'' +
                ", standbyStr3='" + standbyStr3 + '\'' +
                ", standbyInt1='" + standbyInt1 + '\'' +
                ", taskSort='" + taskSort + '\'' +
                '}';
    }
}
