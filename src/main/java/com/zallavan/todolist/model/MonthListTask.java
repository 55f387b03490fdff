/*
 * Holds a serializable copy of selected fields of a db Task, filled in by cloneTask, together with
 * getters, setters and a toString. cloneTask writes eight values from the Task into this object
 * and returns it, so new MonthListTask().cloneTask(task) yields an object whose fields keep the
 * values read at call time, even if setters are later called on the Task.
 */
package com.zallavan.todolist.model;

import com.zallavan.todolist.db.Task;

import java.io.Serializable;

public class MonthListTask implements Serializable {

    private long todoTime = 0L;
    private boolean isComplete = false;
    private String taskContent;
    private String taskDescribe;
    private int snowAssess;
    private long reminderTime = 0L;
    private String standbyStr1;
    /**
     * standbyStr1 and standbyInt1 are filled by cloneTask from the Task getters of the same names.
     */
    private int standbyInt1;

    /**
     * Overwrites this object in place rather than building a new one, and returns this for
     * chaining. With a null task it returns null and leaves the fields untouched, so a chained
     * call has to check for null.
     */
    public MonthListTask cloneTask(Task task) {
        if (task == null) return null;

        this.todoTime = task.getTodoTime();
        this.isComplete = task.isComplete();
        this.taskContent = task.getTaskContent();
        this.taskDescribe = task.getTaskDescribe();
        this.snowAssess = task.getSnowAssess();
        this.reminderTime = task.getReminderTime();
        this.standbyStr1 = task.getStandbyStr1();
        this.standbyInt1 = task.getStandbyInt1();

        return this;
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

    public int getStandbyInt1() {
        return standbyInt1;
    }

    public void setStandbyInt1(int standbyInt1) {
        this.standbyInt1 = standbyInt1;
    }


    @Override
    public String toString() {
        return "MonthListTask{" +
                "todoTime=" + todoTime +
                ", isComplete=" + isComplete +
                ", taskContent='" + taskContent + '\'' +
                ", taskDescribe='" + taskDescribe + '\'' +
                ", snowAssess=" + snowAssess +
                ", reminderTime=" + reminderTime +
                ", standbyStr1='" + standbyStr1 + '\'' +
                '}';
    }
}
