/*
 * Holds upgrade information for one user: a numeric update type, a deadline time as a long and a
 * flag saying whether an update is allowed. It has plain getters and setters only.
 */
package com.zallavan.todolist.model;

public class VipUpdate {

    private int userId;
    private int updateType;
    /**
     * Long time value with no initializer, so it reads 0 until set.
     */
    private long updateDeadTime;
    /**
     * Defaults to false until setCanUpdate is called.
     */
    private boolean canUpdate;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public long getUpdateDeadTime() {
        return updateDeadTime;
    }

    public void setUpdateDeadTime(long updateDeadTime) {
        this.updateDeadTime = updateDeadTime;
    }

    public boolean isCanUpdate() {
        return canUpdate;
    }

    public void setCanUpdate(boolean canUpdate) {
        this.canUpdate = canUpdate;
    }
}
