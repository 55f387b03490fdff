/*
 * Bean holding two users' id, name and head side by side, the loving user's and the author's, plus
 * a noteId int and a time. It is built empty and filled through setters, and nothing here checks
 * that the two users differ or that the fields agree.
 */
package com.zallavan.todolist.model;

public class NoteLove {
    /**
     * 0 until set.
     */
    private int id;
    private int loveUserId;
    private String loveUserName;
    private String loveUserHead;
    /**
     * A long that starts at 0 until set.
     */
    private long time;
    /**
     * An int, the same type as Note's noteId.
     */
    private int noteId;
    /**
     * Set independently of loveUserId. Nothing here compares the two.
     */
    private int authorUserId;
    private String authorUserName;
    private String authorUserHead;

    /**
     * Builds an empty object. Numbers start at 0 and strings at null.
     */
    public NoteLove() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLoveUserId() {
        return loveUserId;
    }

    public void setLoveUserId(int loveUserId) {
        this.loveUserId = loveUserId;
    }

    public String getLoveUserName() {
        return loveUserName;
    }

    public void setLoveUserName(String loveUserName) {
        this.loveUserName = loveUserName;
    }

    public String getLoveUserHead() {
        return loveUserHead;
    }

    public void setLoveUserHead(String loveUserHead) {
        this.loveUserHead = loveUserHead;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getNoteId() {
        return noteId;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    public int getAuthorUserId() {
        return authorUserId;
    }

    public void setAuthorUserId(int authorUserId) {
        this.authorUserId = authorUserId;
    }

    public String getAuthorUserName() {
        return authorUserName;
    }

    public void setAuthorUserName(String authorUserName) {
        this.authorUserName = authorUserName;
    }

    public String getAuthorUserHead() {
        return authorUserHead;
    }

    public void setAuthorUserHead(String authorUserHead) {
        this.authorUserHead = authorUserHead;
    }
}
