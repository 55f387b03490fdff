/*
 * Holds one user's account profile: ids and device, sign-in links, name and avatar, membership
 * state, recharge totals, snow balances, blacklist state and task counts. It is built empty and
 * filled field by field through the setters. Every int and long starts at 0, every boolean at
 * false and every String at null until set. Nothing here derives one field from another, so
 * callers keep related fields in step.
 */
package com.zallavan.todolist.model;

public class User {
    private int userId;
    private String deviceId;
    private String deviceType;
    private long createTime;
    private String weChatId;
    private String qqOpenId;
    private String userAccount;
    private String token;
    /**
     * Stored as a long, so a leading zero or a plus sign cannot be kept. An unset number reads 0.
     */
    private long phoneNumber;
    private String userName;
    private String head;
    private int sex;
    /**
     * This single field backs both isDoublemint and isVip, so setDoublemint changes what both
     * return.
     */
    private boolean doublemint;
    /**
     * Only a stored time value. Nothing here compares it with the current time, so it does not by
     * itself change doublemint.
     */
    private long vipDeadTime;
    private int totalRechargeMouth;
    private int totalRechargeNum;
    /**
     * Kept apart from usedSnow. Any balance worked out from the two is left to callers, since
     * nothing here subtracts them.
     */
    private int snow;
    private int usedSnow;
    /**
     * Only a flag. blackReason is held separately and may stay null even when this is true.
     */
    private boolean blacklist;
    private String blackReason;
    /**
     * Set by the caller. Nothing here counts sign-ins or devices to keep it up to date.
     */
    private int loginDeviceNum;
    private int taskCompleted;
    private int tomatoGain;

    public User() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean isDoublemint() {
        return doublemint;
    }

    public void setDoublemint(boolean doublemint) {
        this.doublemint = doublemint;
    }

    public long getVipDeadTime() {
        return vipDeadTime;
    }

    public void setVipDeadTime(long vipDeadTime) {
        this.vipDeadTime = vipDeadTime;
    }

    public int getTotalRechargeMouth() {
        return totalRechargeMouth;
    }

    public void setTotalRechargeMouth(int totalRechargeMouth) {
        this.totalRechargeMouth = totalRechargeMouth;
    }

    public int getTotalRechargeNum() {
        return totalRechargeNum;
    }

    public void setTotalRechargeNum(int totalRechargeNum) {
        this.totalRechargeNum = totalRechargeNum;
    }

    public int getSnow() {
        return snow;
    }

    public void setSnow(int snow) {
        this.snow = snow;
    }

    public int getUsedSnow() {
        return usedSnow;
    }

    public void setUsedSnow(int usedSnow) {
        this.usedSnow = usedSnow;
    }

    public boolean isBlacklist() {
        return blacklist;
    }

    public void setBlacklist(boolean blacklist) {
        this.blacklist = blacklist;
    }

    public String getBlackReason() {
        return blackReason;
    }

    public void setBlackReason(String blackReason) {
        this.blackReason = blackReason;
    }

    public int getLoginDeviceNum() {
        return loginDeviceNum;
    }

    public void setLoginDeviceNum(int loginDeviceNum) {
        this.loginDeviceNum = loginDeviceNum;
    }

    public int getTaskCompleted() {
        return taskCompleted;
    }

    public void setTaskCompleted(int taskCompleted) {
        this.taskCompleted = taskCompleted;
    }

    public int getTomatoGain() {
        return tomatoGain;
    }

    public void setTomatoGain(int tomatoGain) {
        this.tomatoGain = tomatoGain;
    }

    /** The older name of the member flag (JSON "vip"), read by older screens. */
    public boolean isVip() {
        return doublemint;
    }
}
