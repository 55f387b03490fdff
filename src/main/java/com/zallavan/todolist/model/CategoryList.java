/*
 * Bean for one category, with a no-argument constructor and a plain getter and setter for each
 * field. Nothing here checks values or keeps fields consistent with one another.
 */
package com.zallavan.todolist.model;

public class CategoryList {
    /**
     * Kept as a plain string. No format is checked here.
     */
    private String categoryColor;
    private String categoryName;
    private int categoryId;
    private int userId;
    /**
     * A long that starts at 0 until set.
     */
    private long createTime;
    /**
     * A long, not an int, so it holds values beyond the int range. It starts at 0 until set.
     */
    private long listSort;

    /**
     * Builds an empty object. Numbers start at 0 and strings at null until the setters fill them.
     */
    public CategoryList() {
    }

    public String getCategoryColor() {
        return categoryColor;
    }

    public void setCategoryColor(String categoryColor) {
        this.categoryColor = categoryColor;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getListSort() {
        return listSort;
    }

    public void setListSort(long listSort) {
        this.listSort = listSort;
    }
}
