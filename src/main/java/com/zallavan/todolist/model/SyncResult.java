/*
 * Records the outcome for one task: its id, a version number and whether it succeeded. It is built
 * empty, so succeed reads false and version reads 0 until their setters run.
 */
package com.zallavan.todolist.model;

public class SyncResult {
    private String taskId;
    private int version;
    private boolean succeed;

    public SyncResult() {
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }
}
