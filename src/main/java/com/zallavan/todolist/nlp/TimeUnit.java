package com.zallavan.todolist.nlp;

import java.util.Date;

/**
 * One time expression found by TimeNormalizer: the moment it stands for, and whether it named only
 * a day (then the time is that day's midnight and no reminder goes with it).
 */
public class TimeUnit {
    private final Date time;
    private final boolean isAllDayTime;

    TimeUnit(Date time, boolean isAllDayTime) {
        this.time = time;
        this.isAllDayTime = isAllDayTime;
    }

    public Date getTime() {
        return time;
    }

    public boolean getIsAllDayTime() {
        return isAllDayTime;
    }
}
