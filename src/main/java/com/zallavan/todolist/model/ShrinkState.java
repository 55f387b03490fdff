/*
 * Pairs a task id with an int state. It can be built empty and filled through the setters, or
 * built whole with both values at once.
 */
package com.zallavan.todolist.model;

public class ShrinkState {
    private String taskId;
    private int state;

    public ShrinkState() {
    }

    public ShrinkState(String taskId, int state) {
        this.taskId = taskId;
        this.state = state;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
