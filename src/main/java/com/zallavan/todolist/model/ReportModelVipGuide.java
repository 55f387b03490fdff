/*
 * A report card that carries only a text content, and its constructor tags it with type code 88.
 */
package com.zallavan.todolist.model;

public class ReportModelVipGuide extends ReportModel {

    private String content;

    public ReportModelVipGuide() {
        modelType = 88;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
