/*
 * Room maps each field below to a column of table_tomato, and TomatoDao_Impl binds them in this
 * declaration order on insert and reads them back by column name. The two boolean flags are stored
 * as 1 or 0. Fields left unset keep Java defaults: 0 for numbers, false for flags and null for
 * strings.
 */
package com.zallavan.todolist.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One pomodoro record (a row of table_tomato): its focus and rest time and the task it was
 * linked to. status is "add" until the record is uploaded, then "sync".
 */
@Entity(tableName = "table_tomato")
public class Tomato {
    /**
     * An id of 0, the default for a new Tomato, becomes NULL through nullif in the insert
     * statement, so SQLite assigns the next id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private int userId;
    /**
     * Together with userId, this string selects the rows that updateTomatoStatus changes and that
     * queryTomatoByTomatoId returns.
     */
    private String tomatoId;
    private String status;
    /**
     * Milliseconds since the epoch. The queries divide it by 1000 before calling
     * date(...,'unixepoch','localtime'), so a record counts toward the local day it started on.
     */
    private long startTime;
    private long endTime;
    private long focusDuration;
    private long restDuration;
    /**
     * Stored as 1 or 0. queryCompleteNumPerDay sums this column per day, and queryTomatoGetByDate
     * counts the rows where it is 1.
     */
    private boolean isFocus;
    private boolean isRest;
    private String taskId;
    private String taskContent;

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

    public String getTomatoId() {
        return tomatoId;
    }

    public void setTomatoId(String tomatoId) {
        this.tomatoId = tomatoId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getFocusDuration() {
        return focusDuration;
    }

    public void setFocusDuration(long focusDuration) {
        this.focusDuration = focusDuration;
    }

    public long getRestDuration() {
        return restDuration;
    }

    public void setRestDuration(long restDuration) {
        this.restDuration = restDuration;
    }

    public boolean isFocus() {
        return isFocus;
    }

    public void setFocus(boolean focus) {
        isFocus = focus;
    }

    public boolean isRest() {
        return isRest;
    }

    public void setRest(boolean rest) {
        isRest = rest;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public void setTaskContent(String taskContent) {
        this.taskContent = taskContent;
    }

    @Override
    public String toString() {
        // Leaves out id, userId, endTime, both flags and taskId. Each record is wrapped in
        // newlines, so a printed list shows one record per line.
        return "\ntomatoId='" + tomatoId + '\'' + ", status='" + status + '\'' + ", startTime=" + startTime
                + ", focusDuration=" + focusDuration + ", restDuration=" + restDuration + ", taskContent='" + taskContent + '\'' + "\n";
    }
}
