/*
 * Bean of login and account fields with a no-argument constructor and a plain getter and setter
 * for each field. Setters store values as given, so any field a caller never sets keeps its Java
 * default.
 */
package com.zallavan.todolist.model;

public class HmFastLoginQuery {
    /**
     * 0 until set.
     */
    private int userId;
    private String weChatId;
    private String qqOpenId;
    private String userAccount;
    /**
     * Kept as a plain string. It is null until set.
     */
    private String token;
    /**
     * Held as a long, so a leading zero or a plus sign cannot be kept. 0 is the value when unset.
     */
    private long phoneNumber;
    private String userName;
    private String head;
    /**
     * Starts false until set.
     */
    private boolean doublemint;

    /**
     * Builds an empty object. Numbers start at 0, flags at false and strings at null.
     */
    public HmFastLoginQuery() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getWeChatId() {
        return weChatId;
    }

    public void setWeChatId(String weChatId) {
        this.weChatId = weChatId;
    }

    public String getQqOpenId() {
        return qqOpenId;
    }

    public void setQqOpenId(String qqOpenId) {
        this.qqOpenId = qqOpenId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(long phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public boolean isDoublemint() {
        return doublemint;
    }

    public void setDoublemint(boolean doublemint) {
        this.doublemint = doublemint;
    }
}
