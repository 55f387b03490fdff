/*
 * Stores how a task repeats: a frequency code picks which other fields matter, namely the seven
 * weekday flags for weekly, monthly_num for monthly and yearly_date for yearly, alongside a lunar
 * flag and a count. isRepeatSet reads freq first and then checks only the field group for that
 * code, so the fields of other groups may hold leftover values without changing the result.
 */
package com.zallavan.todolist.model;

/**
 * 任务重复规则
 * 按照重复的频率进行记录，每一种周期对应一个组数字。
 */
public class RepeatRule {

    /**
     * The default is the weekly code with every weekday flag false, so a freshly built rule makes
     * isRepeatSet return false until at least one day is switched on.
     */
    private int freq = 1; //重复周期，不重复：0，每周：1，每个月：2，每一年：3，每天：4
    /**
     * The seven weekday flags are consulted only when freq is 1, where a single true flag is
     * enough.
     */
    private boolean weekly_mo = false;
    private boolean weekly_tu = false;
    private boolean weekly_we = false;
    private boolean weekly_th = false;
    private boolean weekly_fr = false;
    private boolean weekly_sa = false;
    private boolean weekly_su = false;
    /**
     * Checked only for freq 2 and must be above 0; the default of 1 already counts as set.
     */
    private int monthly_num = 1;
    /**
     * For freq 3, a value of 0 or below means no yearly date has been chosen.
     */
    private long yearly_date = 0l;
    private boolean isLunar = false;//是否是农历
    private int count = 3;

    public int getFreq() {
        return freq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public boolean isWeekly_mo() {
        return weekly_mo;
    }

    public void setWeekly_mo(boolean weekly_mo) {
        this.weekly_mo = weekly_mo;
    }

    public boolean isWeekly_tu() {
        return weekly_tu;
    }

    public void setWeekly_tu(boolean weekly_tu) {
        this.weekly_tu = weekly_tu;
    }

    public boolean isWeekly_we() {
        return weekly_we;
    }

    public void setWeekly_we(boolean weekly_we) {
        this.weekly_we = weekly_we;
    }

    public boolean isWeekly_th() {
        return weekly_th;
    }

    public void setWeekly_th(boolean weekly_th) {
        this.weekly_th = weekly_th;
    }

    public boolean isWeekly_fr() {
        return weekly_fr;
    }

    public void setWeekly_fr(boolean weekly_fr) {
        this.weekly_fr = weekly_fr;
    }

    public boolean isWeekly_sa() {
        return weekly_sa;
    }

    public void setWeekly_sa(boolean weekly_sa) {
        this.weekly_sa = weekly_sa;
    }

    public boolean isWeekly_su() {
        return weekly_su;
    }

    public void setWeekly_su(boolean weekly_su) {
        this.weekly_su = weekly_su;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMonthly_num() {
        return monthly_num;
    }

    public void setMonthly_num(int monthly_num) {
        this.monthly_num = monthly_num;
    }

    public long getYearly_date() {
        return yearly_date;
    }

    public void setYearly_date(long yearly_date) {
        this.yearly_date = yearly_date;
    }

    public boolean isLunar() {
        return isLunar;
    }

    public void setLunar(boolean lunar) {
        isLunar = lunar;
    }

    /**
     * 判断当前周期有没有进行设置
     */
    public boolean isRepeatSet() {
        // Codes 0 and 4 need no extra data and count as set at once.
        if (freq == 0) {
            return true;
        } else if (freq == 1) {
            if (weekly_mo || weekly_tu || weekly_we || weekly_th || weekly_fr || weekly_sa || weekly_su) {
                return true;
            }
        } else if (freq == 2) {
            if (monthly_num > 0) {
                return true;
            }
        } else if (freq == 3) {
            if (yearly_date > 0) {
                return true;
            }
        } else if (freq == 4) {
            return true;
        }
        // Reached when the selected group is empty or freq is outside 0 to 4; for example, freq 2
        // with monthly_num 0 returns false.
        return false;
    }

    @Override
    public String toString() {
        // Prints only freq and the weekday flags; monthly_num, yearly_date, isLunar and count are
        // left out.
        return "RepeatRule{" +
                "freq=" + freq +
                ", weekly_mo=" + weekly_mo +
                ", weekly_tu=" + weekly_tu +
                ", weekly_we=" + weekly_we +
                ", weekly_th=" + weekly_th +
                ", weekly_fr=" + weekly_fr +
                ", weekly_sa=" + weekly_sa +
                ", weekly_su=" + weekly_su +
                '}';
    }
}
