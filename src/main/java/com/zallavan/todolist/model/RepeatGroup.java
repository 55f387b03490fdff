/*
 * Holds a repeatId, a content text and a float count, which can be reached as public fields as
 * well as through getters and setters.
 */
package com.zallavan.todolist.model;

public class RepeatGroup {
    public String repeatId;
    public String content;

    public float count;

    public RepeatGroup(String repeatId, String content, float count) {
        this.repeatId = repeatId;
        this.content = content;
        this.count = count;
    }

    /**
     * The no-argument constructor leaves both strings null and count at 0.0f, for callers that
     * fill in the fields afterwards.
     */
    public RepeatGroup() {
    }

    public String getRepeatId() {
        return repeatId;
    }

    public void setRepeatId(String repeatId) {
        this.repeatId = repeatId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public float getCount() {
        return count;
    }

    public void setCount(float count) {
        this.count = count;
    }

    /**
     * Wraps the output in newlines and puts content first, so a list of groups prints one group
     * per line.
     */
    @Override
    public String toString() {
        return "\n" +
                "content='" + content + '\'' +
                ", count=" + count +
                ", repeatId=" + repeatId +
                "\n";
    }
}
