/*
 * Pairs a tomato id with whether its sync succeeded, either built empty and filled by setters or
 * set in one step through the two-argument constructor.
 */
package com.zallavan.todolist.model;

public class TomatoSyncResult {

    private String tomatoId;
    /**
     * Defaults to false, so an instance from the no-argument constructor reports failure until
     * setSucceed(true) is called.
     */
    private boolean succeed = false;

    public TomatoSyncResult(){}

    public TomatoSyncResult(String tomatoId,boolean succeed){
        this.tomatoId = tomatoId;
        this.succeed = succeed;
    }

    public String getTomatoId() {
        return tomatoId;
    }

    public void setTomatoId(String tomatoId) {
        this.tomatoId = tomatoId;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    @Override
    public String toString() {
        // Starts and ends with a newline so results printed one after another stay on separate
        // lines.
        return "\ntomatoId='" + tomatoId + '\'' +
                ", succeed=" + succeed + "\n";
    }
}
