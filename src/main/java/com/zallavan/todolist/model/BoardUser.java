/*
 * Bean of user fields with a no-argument constructor and a getter and setter for each field.
 * Setters store values as given, with no checks.
 */
package com.zallavan.todolist.model;

public class BoardUser {
    private int userId;
    private String userHead;
    private String userName;
    private boolean dtnim;
    /**
     * An int with no range enforced here. It stays 0 until set.
     */
    private int sex;
    /**
     * 0 until a value is set. Nothing in this class changes it.
     */
    private int todayAdd;

    /**
     * Lets the object be built empty and filled through setters. Numbers start at 0, dtnim at
     * false and strings at null.
     */
    public BoardUser() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isDtnim() {
        return dtnim;
    }

    public void setDtnim(boolean dtnim) {
        this.dtnim = dtnim;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getTodayAdd() {
        return todayAdd;
    }

    public void setTodayAdd(int todayAdd) {
        this.todayAdd = todayAdd;
    }
}
