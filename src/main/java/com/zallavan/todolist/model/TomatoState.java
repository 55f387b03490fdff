package com.zallavan.todolist.model;

/**
 * 番茄状态
 */
public class TomatoState {

    /** 番茄运行中 */
    public static final int RUN = 1;
    /** 番茄钟休息中 */
    public static final int REST = 2;
    /** 番茄钟停止(未开始) */
    public static final int STOP = 0;

}
