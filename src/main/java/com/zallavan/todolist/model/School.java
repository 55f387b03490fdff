/*
 * Holds one School entry: an id, a title and subtitle, a URL, a priority and a pvFromApp int. It
 * is built empty and filled through setters, so unset ints read 0 and unset strings read null.
 * Nothing here sorts by priority or checks the URL.
 */
package com.zallavan.todolist.model;

public class School {
    private int id;
    private String title;
    private String subTitle;
    private String url;
    private int priority;
    private int pvFromApp;

    public School() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPvFromApp() {
        return pvFromApp;
    }

    public void setPvFromApp(int pvFromApp) {
        this.pvFromApp = pvFromApp;
    }
}
