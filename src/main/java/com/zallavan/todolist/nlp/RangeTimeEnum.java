/*
 * Maps named parts of the day to an hour of the day, from 3 for day_break to 23 for midNight;
 * setHourTime can change the hour.
 */
package com.zallavan.todolist.nlp;

public enum RangeTimeEnum {
    day_break(3), early_morning(8), morning(10), noon(12), afternoon(15), night(18), lateNight(20),midNight(23);
    /**
     * 时间区间的时间
     */
    private int  hourTime=0;

    RangeTimeEnum(int hourTime) {
        this.setHourTime(hourTime);
    }


    public int getHourTime() {
        return this.hourTime;
    }

    public void setHourTime(int hourTime) {
        this.hourTime = hourTime;
    }

}
