/*
 * Holds one lottery's settings: a start and end time as long values, a luckNum int and a gift
 * banner string. It has only an empty constructor and setters, so every field reads 0 or null
 * until filled.
 */
package com.zallavan.todolist.model;

public class RequestLottery {
    private long startTime;
    private long endTime;
    private int luckNum;
    private String lotteryGiftBanner;

    public RequestLottery() {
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

    public int getLuckNum() {
        return luckNum;
    }

    public void setLuckNum(int luckNum) {
        this.luckNum = luckNum;
    }

    public String getLotteryGiftBanner() {
        return lotteryGiftBanner;
    }

    public void setLotteryGiftBanner(String lotteryGiftBanner) {
        this.lotteryGiftBanner = lotteryGiftBanner;
    }
}
