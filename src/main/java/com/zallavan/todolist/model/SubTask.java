/*
 * Holds one checklist item of a task: a completion flag and its text, with a toString that ends
 * each entry with a newline.
 */
package com.zallavan.todolist.model;

/**
 * 子任务类
 */
public class SubTask {

    boolean isComplete;
    String subtaskContent;

    /**
     * Leaves isComplete false and subtaskContent null until the setters are called.
     */
    public SubTask(){

    }

    public SubTask(boolean isComplete, String subtaskContent) {
        this.isComplete = isComplete;
        this.subtaskContent = subtaskContent;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public String getSubtaskContent() {
        return subtaskContent;
    }

    public void setSubtaskContent(String subtaskContent) {
        this.subtaskContent = subtaskContent;
    }

    @Override
    public String toString() {
        // The trailing newline makes each item of a printed list start on its own line.
        return "SubTask{" +
                "isComplete=" + isComplete +
                ", subtaskContent='" + subtaskContent + '}'+ "\n";
    }
}
