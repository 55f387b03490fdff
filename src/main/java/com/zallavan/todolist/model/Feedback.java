/*
 * Bean for one feedback entry with its reply fields, built empty and filled through setters. Each
 * getter returns the stored value unchanged, and nothing here validates or links fields.
 */
package com.zallavan.todolist.model;

public class Feedback {
    private int id;
    private int userId;
    /**
     * A long that starts at 0 until set.
     */
    private long time;
    private int type;
    private String text;
    private String contact;
    /**
     * Kept as a plain string. It is null when no value has been set.
     */
    private String feedPic;
    /**
     * Starts false, since the constructor assigns nothing.
     */
    private boolean godRead;
    /**
     * Stays 0 until set. Together with godReply being null, that is the state of an entry before
     * any reply fields are filled.
     */
    private long replyTime;
    private String godReply;

    /**
     * Builds an empty object. Numbers start at 0, flags at false and strings at null.
     */
    public Feedback() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getFeedPic() {
        return feedPic;
    }

    public void setFeedPic(String feedPic) {
        this.feedPic = feedPic;
    }

    public boolean isGodRead() {
        return godRead;
    }

    public void setGodRead(boolean godRead) {
        this.godRead = godRead;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }

    public String getGodReply() {
        return godReply;
    }

    public void setGodReply(String godReply) {
        this.godReply = godReply;
    }
}
