/*
 * Holds two counters for the current day, a tomato count and the snow amount added by tomatoes,
 * both starting at 0.
 */
package com.zallavan.todolist.model;

/**
 * 今天番茄的Model类
 */
public class TodayTomato {

    private int tomatoNum;
    private int tomatoSnowAdd;

    public int getTomatoNum() {
        return tomatoNum;
    }

    public void setTomatoNum(int tomatoNum) {
        this.tomatoNum = tomatoNum;
    }

    public int getTomatoSnowAdd() {
        return tomatoSnowAdd;
    }

    public void setTomatoSnowAdd(int tomatoSnowAdd) {
        this.tomatoSnowAdd = tomatoSnowAdd;
    }
}
