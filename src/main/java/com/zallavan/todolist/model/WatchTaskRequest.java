package com.zallavan.todolist.model;

import java.util.List;

/**
 * The task list sent to the watch as JSON: the completed flags (comList), the tasks, and whether
 * the list was cut to fit the watch's message size.
 */
public class WatchTaskRequest {
    private List<Integer> comList;
    private List<WatchTask> taskList;
    private boolean reCut;

    public WatchTaskRequest(List<Integer> comList, List<WatchTask> taskList, boolean reCut) {
        this.comList = comList;
        this.taskList = taskList;
        this.reCut = reCut;
    }

    public List<Integer> getComList() {
        return comList;
    }

    public List<WatchTask> getTaskList() {
        return taskList;
    }

    public boolean isReCut() {
        return reCut;
    }
}
