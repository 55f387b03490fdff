/*
 * Carries the data for one image-and-text report card: title, subtitle, body text, image URL,
 * background colour and a layout id. The constructor sets only the inherited modelType. Every
 * other field stays null or 0 until its setter runs.
 */
package com.zallavan.todolist.model;

public class ReportModelImageText extends ReportModel {

    private String title;
    private String subTitle;
    private String content;
    private String imageUrl;
    private String backColor;
    /**
     * Unlike the other fields this is an int, and it reads 0 unless setLayoutId is called.
     */
    private int layoutId;

    /**
     * 1 marks the image-and-text card among the report types.
     */
    public ReportModelImageText() {
        modelType = 1;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
}
