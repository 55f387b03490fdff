/*
 * Base type for report cards, holding a numeric type code and a jump URL string; modelType is
 * package-visible so subclass constructors in this package assign it directly.
 */
package com.zallavan.todolist.model;

public class ReportModel {
    int modelType;
    private String jumpUrl;

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
