/*
 * Bean for one note and the list of NoteLove entries attached to it, built empty and filled
 * through setters. No method checks values or keeps one field consistent with another.
 */
package com.zallavan.todolist.model;

import java.util.List;

public class Note {
    private int noteId;
    private int userId;
    /**
     * A long that starts at 0 until set.
     */
    private long time;
    private String noteContent;
    /**
     * Stored separately from noteLoveList. Nothing here keeps it equal to the list's size.
     */
    private int loveNum;
    /**
     * A boolean field named delete. Its getter is isDelete, and it starts false.
     */
    private boolean delete;
    private boolean share;
    private boolean shareDoor;
    /**
     * The setter keeps the reference it is given and the getter returns that same reference, so a
     * caller's later changes to the list show up here. It is null until set.
     */
    private List<NoteLove> noteLoveList;

    /**
     * Builds an empty object. Numbers start at 0, flags at false and the list at null.
     */
    public Note() {
    }

    public int getNoteId() {
        return noteId;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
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

    public String getNoteContent() {
        return noteContent;
    }

    public void setNoteContent(String noteContent) {
        this.noteContent = noteContent;
    }

    public int getLoveNum() {
        return loveNum;
    }

    public void setLoveNum(int loveNum) {
        this.loveNum = loveNum;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public boolean isShareDoor() {
        return shareDoor;
    }

    public void setShareDoor(boolean shareDoor) {
        this.shareDoor = shareDoor;
    }

    public List<NoteLove> getNoteLoveList() {
        return noteLoveList;
    }

    public void setNoteLoveList(List<NoteLove> noteLoveList) {
        this.noteLoveList = noteLoveList;
    }
}
