/*
 * Carries the data for a report card with two statistics side by side, a left half and a right
 * half with the same five string fields each. Every value, rates included, is held as a String.
 * Any number formatting therefore happens before the setters are called, and nothing here parses
 * or checks it. The constructor sets only modelType, and each half's fields stay null until set,
 * so a reader must cope with a half that was never filled.
 */
package com.zallavan.todolist.model;

public class ReportModelStatistics extends ReportModel {

    /**
     * The left-half fields come first, then the matching right-half fields in the same order.
     */
    private String leftTitle;
    private String leftContent;
    private String leftDataExplain;
    /**
     * Held as text like the other fields, so no numeric range is enforced.
     */
    private String leftDataRate;
    /**
     * Kept apart from rightBackColor, so each half can be given its own colour.
     */
    private String leftBackColor;
    private String rightTitle;
    private String rightContent;
    private String rightDataExplain;
    private String rightDataRate;
    private String rightBackColor;

    /**
     * 2 marks the card with two statistics side by side, each with its own title, value,
     * explanation, rate and background colour.
     */
    public ReportModelStatistics() {
        modelType = 2;
    }

    public String getLeftTitle() {
        return leftTitle;
    }

    public void setLeftTitle(String leftTitle) {
        this.leftTitle = leftTitle;
    }

    public String getLeftContent() {
        return leftContent;
    }

    public void setLeftContent(String leftContent) {
        this.leftContent = leftContent;
    }

    public String getLeftDataExplain() {
        return leftDataExplain;
    }

    public void setLeftDataExplain(String leftDataExplain) {
        this.leftDataExplain = leftDataExplain;
    }

    public String getLeftDataRate() {
        return leftDataRate;
    }

    public void setLeftDataRate(String leftDataRate) {
        this.leftDataRate = leftDataRate;
    }

    public String getLeftBackColor() {
        return leftBackColor;
    }

    public void setLeftBackColor(String leftBackColor) {
        this.leftBackColor = leftBackColor;
    }

    public String getRightTitle() {
        return rightTitle;
    }

    public void setRightTitle(String rightTitle) {
        this.rightTitle = rightTitle;
    }

    public String getRightContent() {
        return rightContent;
    }

    public void setRightContent(String rightContent) {
        this.rightContent = rightContent;
    }

    public String getRightDataExplain() {
        return rightDataExplain;
    }

    public void setRightDataExplain(String rightDataExplain) {
        this.rightDataExplain = rightDataExplain;
    }

    public String getRightDataRate() {
        return rightDataRate;
    }

    public void setRightDataRate(String rightDataRate) {
        this.rightDataRate = rightDataRate;
    }

    public String getRightBackColor() {
        return rightBackColor;
    }

    public void setRightBackColor(String rightBackColor) {
        this.rightBackColor = rightBackColor;
    }
}
