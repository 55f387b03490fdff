/*
 * Holds fixed limits for syncing, sort steps and subtask counts, plus mutable screen metrics that
 * stay zero until some code assigns them.
 */
package com.zallavan.todolist;

public class Global {
    public static final long AUTO_SYNC_INTERVAL = 300000;
    public static final int INCEPT_SORT = 5000;

    public static final int SORT_ADD_MIN = 100; //sort增加最小值
    public static final int SORT_ADD_MAX = 300; //sort增加最大值
    public static final int MAX_SUB_NOVIP_NUM = 5;//非会员子任务数量
    public static final int MAX_SUB_NUM = 20;//子任务数量
    public static int windowsWidth;
    public static int windowsHeight;
    public static float density;

    public static int statusBarHeight; //状态栏高度

}
