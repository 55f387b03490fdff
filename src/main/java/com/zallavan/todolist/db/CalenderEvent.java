/*
 * Holds one task reminder written to the system calendar, which Room stores in
 * table_calender_event, or an event read back from that calendar. Room builds rows through the
 * no-argument constructor and the setters. The @Ignore constructor leaves id at 0, so Room
 * generates the key on insert, and leaves eventId null. ownerAccount and calendarColor are @Ignore
 * fields: they are never stored, so a row loaded from the table returns them as null and 0.
 */
package com.zallavan.todolist.db;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A task reminder written to the system calendar (a row of table_calender_event), or an event
 * read back from the system calendar, which also carries its owner account and colour.
 */
@Entity(tableName = "table_calender_event")
public class CalenderEvent {
    /**
     * Generated by Room on insert; 0 on an object that has not been inserted yet.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private int userId;
    private String taskId;
    private String eventId;
    private String taskContent;
    private String taskDescribe;
    private long startTime;
    private long endTime;
    private long minutes;
    @Ignore
    private String ownerAccount;
    @Ignore
    private int calendarColor;

    public CalenderEvent() {
    }

    @Ignore
    public CalenderEvent(int userId, String taskId, String taskContent, String taskDescribe, long startTime, long endTime, int minutes) {
        this.userId = userId;
        this.taskId = taskId;
        this.taskContent = taskContent;
        this.taskDescribe = taskDescribe;
        this.startTime = startTime;
        this.endTime = endTime;
        this.minutes = minutes;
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

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public void setTaskContent(String taskContent) {
        this.taskContent = taskContent;
    }

    public String getTaskDescribe() {
        return taskDescribe;
    }

    public void setTaskDescribe(String taskDescribe) {
        this.taskDescribe = taskDescribe;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getMinutes() {
        return minutes;
    }

    public void setMinutes(long minutes) {
        this.minutes = minutes;
    }

    public String getOwnerAccount() {
        return ownerAccount;
    }

    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }

    public int getCalendarColor() {
        return calendarColor;
    }

    public void setCalendarColor(int calendarColor) {
        this.calendarColor = calendarColor;
    }

    @Override
    public String toString() {
        // Prints only id, taskId, eventId, taskContent and startTime, with a newline before and
        // after, so a printed list shows one event per line.
        return "\nid=" + id + ", taskId='" + taskId + '\'' + ", eventId='" + eventId + '\''
                + ", taskContent='" + taskContent + '\'' + ", startTime=" + startTime + "\n";
    }
}
