/*
 * Builds a compact view of a Task for serialization under one-letter keys: cloneTask copies the
 * id, cuts the content to 30 and the description to 50 characters, turns the due date into a
 * relative label or a month-day string with an optional reminder time, and maps the snow
 * assessment onto levels 1 to 3.
 */
package com.zallavan.todolist.model;

import android.text.TextUtils;

import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.util.DateUtil;

import java.util.Date;

/**
 * 字段名较短，作为序列化后的键使用：
 * i 任务id，c 内容，d 描述，m 日期文字，s 雪花等级
 */
public class WatchTask {

    private int i;
    private String c;
    private String d;
    private String m;
    private int s;

    /**
     * A null task leaves every field unchanged, including any values from an earlier call.
     */
    public void cloneTask(Task task){
        if(task != null){
            i = task.getId();
            c = task.getTaskContent();
            if(!TextUtils.isEmpty(c)){
                // Keeps the first 30 characters, so a 45-character content keeps indices 0 to 29;
                // null or empty text is copied as is.
                if(c.length() > 30){
                    c = c.substring(0,30);
                }
            }
            d = task.getTaskDescribe();
            if(!TextUtils.isEmpty(d)){
                if(d.length() > 50){
                    d = d.substring(0,50);
                }
            }
            // The label is chosen in order: same day as now, then matching
            // DateUtil.getFrontTime(now, 1), then getFrontTime(now, 2), and otherwise a formatted
            // date.
            long nowTime = new Date().getTime();
            if(DateUtil.isSameDay(nowTime,task.getTodoTime())){
                m = "今天";
            }else if(DateUtil.isSameDay(task.getTodoTime(),DateUtil.getFrontTime(nowTime,1))){
                m = "明天";
            }else if(DateUtil.isSameDay(task.getTodoTime(),DateUtil.getFrontTime(nowTime,2))){
                m = "后天";
            }else{
                m = DateUtil.getDateStrMd2_(task.getTodoTime());
            }
            // A reminder time of 0 or below adds nothing; otherwise the time follows the date
            // label after a space.
            if(task.getReminderTime() > 0){
                m += " " +DateUtil.getDateStrHmm(task.getReminderTime());
            }

            // Below 5 gives level 1, 5 to 8 gives level 2, and 9 or more gives level 3; for
            // example a value of 7 gives 2, and negative values give 1.
            int snow = task.getSnowAssess();
            if(snow < 5){
                s = 1;
            }else if(snow < 9){
                s = 2;
            }else{
                s = 3;
            }
        }
    }

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }
}
