/*
 * Pairs a long day value with a float percent and a list of MonthListTask entries, each behind a
 * plain getter and setter, with toString printing all three.
 */
package com.zallavan.todolist.model;

import java.io.Serializable;
import java.util.List;

/**
 * The list elements are MonthListTask, which is also Serializable, but the List object passed to
 * setTaskContentList must itself be serializable for a whole instance to serialize.
 */
public class CalendarScheme implements Serializable {

    private float percent;
    private List<MonthListTask> taskContentList;

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    private long day;

    public List<MonthListTask> getTaskContentList() {
        return taskContentList;
    }

    public void setTaskContentList(List<MonthListTask> taskContentList) {
        this.taskContentList = taskContentList;
    }

    public long getDay() {
        return day;
    }

    public void setDay(long day) {
        this.day = day;
    }

    @Override
    public String toString() {
        return "CalendarScheme{" +
                "percent=" + percent +
                ", taskContentList=" + taskContentList +
                ", day=" + day +
                '}';
    }
}
