/*
 * Records one snow entry: which user and task it belongs to, a type code, an integer amount in
 * notes, a timestamp, two doubling flags and an optional tomato id. It is a plain holder with
 * getters and setters and no checks on any value.
 */
package com.zallavan.todolist.model;

/**
 * 雪花记录的Model类
 */
public class SnowNote {

    private int id;
    private int userId;
    private String taskId;
    private int type;
    /**
     * Despite its name it is an int amount, not text.
     */
    private int notes;
    /**
     * Timestamp as a long, 0 until set.
     */
    private long time;
    /**
     * Both doubling flags start false; their setters drop the is prefix (setDtnimDouble,
     * setHeadDouble).
     */
    private boolean isDtnimDouble = false;
    private boolean isHeadDouble = false;
    /** 番茄ID */
    private String tomatoId;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isDtnimDouble() {
        return isDtnimDouble;
    }

    public void setDtnimDouble(boolean dtnimDouble) {
        isDtnimDouble = dtnimDouble;
    }

    public boolean isHeadDouble() {
        return isHeadDouble;
    }

    public void setHeadDouble(boolean headDouble) {
        isHeadDouble = headDouble;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTomatoId() {
        return tomatoId;
    }

    public void setTomatoId(String tomatoId) {
        this.tomatoId = tomatoId;
    }

    public int getNotes() {
        return notes;
    }

    public void setNotes(int notes) {
        this.notes = notes;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
