/*
 * Carries statistics as a mutable bean: four scalar counts and percentages, a recent-30
 * percentage, and five lists of ChartPoint values. Each field has a plain getter and setter with
 * no copy or check, so a list passed to a setter is the same object the getter later returns.
 * Scalars start at zero and lists start null until set.
 */
package com.zallavan.todolist.model;

import java.util.List;

public class ChartRequest {

    private int completeTaskNum;
    private int focusTomatoNum;
    private float taskCompletePercent;
    private int snowAll;

    /**
     * Kept separate from taskCompletePercent; setting one does not change the other.
     */
    private float taskCompletePercentRecent30;

    /**
     * The list fields have no access modifier, so classes in this package can assign them directly
     * and bypass the setters.
     */
    List<ChartPoint> snowTendencyList;
    List<ChartPoint> comTaskTendencyList;
    List<ChartPoint> focTomatoTendencyList;

    List<ChartPoint> bestWorkDayList;
    /**
     * FocusTimeList begins with a capital letter, so setFocusTimeList assigns it without this,
     * because its parameter focusTimeList differs only in case.
     */
    List<ChartPoint> FocusTimeList;

    public int getCompleteTaskNum() {
        return completeTaskNum;
    }

    public void setCompleteTaskNum(int completeTaskNum) {
        this.completeTaskNum = completeTaskNum;
    }

    public int getFocusTomatoNum() {
        return focusTomatoNum;
    }

    public void setFocusTomatoNum(int focusTomatoNum) {
        this.focusTomatoNum = focusTomatoNum;
    }

    public float getTaskCompletePercent() {
        return taskCompletePercent;
    }

    public void setTaskCompletePercent(float taskCompletePercent) {
        this.taskCompletePercent = taskCompletePercent;
    }

    public int getSnowAll() {
        return snowAll;
    }

    public void setSnowAll(int snowAll) {
        this.snowAll = snowAll;
    }

    public float getTaskCompletePercentRecent30() {
        return taskCompletePercentRecent30;
    }

    public void setTaskCompletePercentRecent30(float taskCompletePercentRecent30) {
        this.taskCompletePercentRecent30 = taskCompletePercentRecent30;
    }

    public List<ChartPoint> getSnowTendencyList() {
        return snowTendencyList;
    }

    public void setSnowTendencyList(List<ChartPoint> snowTendencyList) {
        this.snowTendencyList = snowTendencyList;
    }

    public List<ChartPoint> getComTaskTendencyList() {
        return comTaskTendencyList;
    }

    public void setComTaskTendencyList(List<ChartPoint> comTaskTendencyList) {
        this.comTaskTendencyList = comTaskTendencyList;
    }

    public List<ChartPoint> getFocTomatoTendencyList() {
        return focTomatoTendencyList;
    }

    public void setFocTomatoTendencyList(List<ChartPoint> focTomatoTendencyList) {
        this.focTomatoTendencyList = focTomatoTendencyList;
    }

    public List<ChartPoint> getBestWorkDayList() {
        return bestWorkDayList;
    }

    public void setBestWorkDayList(List<ChartPoint> bestWorkDayList) {
        this.bestWorkDayList = bestWorkDayList;
    }

    public List<ChartPoint> getFocusTimeList() {
        return FocusTimeList;
    }

    public void setFocusTimeList(List<ChartPoint> focusTimeList) {
        FocusTimeList = focusTimeList;
    }
}
