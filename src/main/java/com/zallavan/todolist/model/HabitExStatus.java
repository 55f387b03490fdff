/*
 * Pairs a boolean result, ret, with a message string, msg. They start as false and null until set.
 */
package com.zallavan.todolist.model;

public class HabitExStatus {
    private boolean ret;
    private String msg;

    public HabitExStatus() {
    }

    public boolean isRet() {
        return ret;
    }

    public void setRet(boolean ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
