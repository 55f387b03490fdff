/*
 * Holds one lottery entry: a luckNum int, an image URL and a name. The fields start at 0 or null
 * and are filled only through the setters after the empty constructor.
 */
package com.zallavan.todolist.model;

public class RequestLotteryNum {
    private int luckNum;
    private String imageUrl;
    private String name;

    public RequestLotteryNum() {
    }

    public int getLuckNum() {
        return luckNum;
    }

    public void setLuckNum(int luckNum) {
        this.luckNum = luckNum;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
