package com.zallavan.todolist.model;

/**
 * The server's answer for one pushed task: its taskId, the version it got and whether it was
 * stored.
 */
public class SyncResult {

    private String taskId;
    private int version;
    private boolean succeed = false;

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

    @Override
    public String toString() {
        return "\ntaskId='" + taskId + '\'' + ", version=" + version + ", succeed=" + succeed + "\n";
    }
}
