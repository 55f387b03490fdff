/*
 * Mutable lunar date with public fields; addYear shifts only lunarYear by i.
 */
package com.zallavan.todolist.model;

public class Lunar {
    public int lunarYear;
    public int lunarMonth;
    public int lunarDay;
    public boolean isLeap;
    public void addYear(int i) {
        this.lunarYear+=i;
    }
}
