package com.zallavan.todolist.model;

/**
 * A repeat group seen in a date window, with its earliest and latest todoTime there.
 */
public class DistinctRepeatId {
    private String repeatId;
    private long maxTodoTime;
    private long minTodoTime;

    public String getRepeatId() {
        return repeatId;
    }

    public void setRepeatId(String repeatId) {
        this.repeatId = repeatId;
    }

    public void setMaxTodoTime(long maxTodoTime) {
        this.maxTodoTime = maxTodoTime;
    }

    public void setMinTodoTime(long minTodoTime) {
        this.minTodoTime = minTodoTime;
    }
}
