/*
 * Holds the details of one sign-in for a user: its own id, the userId it belongs to, the device
 * type, login IP and login time, two channel codes, the package and app name, and a currentDevice
 * flag. The class only stores these values; nothing here checks them or relates one to another. It
 * is built empty and filled through setters, so an unset loginTime reads 0 and unset strings read
 * null.
 */
package com.zallavan.todolist.model;

public class Token {
    private int id;
    private int userId;
    private String deviceType;
    private String loginIp;
    private long loginTime;
    private String tdChannelCode;
    private String umChannelCode;
    private String packageName;
    private String appName;
    /**
     * Stays false unless setCurrentDevice(true) is called, so a Token filled without it never
     * counts as the current device.
     */
    private boolean currentDevice;

    public Token() {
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

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public String getTdChannelCode() {
        return tdChannelCode;
    }

    public void setTdChannelCode(String tdChannelCode) {
        this.tdChannelCode = tdChannelCode;
    }

    public String getUmChannelCode() {
        return umChannelCode;
    }

    public void setUmChannelCode(String umChannelCode) {
        this.umChannelCode = umChannelCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isCurrentDevice() {
        return currentDevice;
    }

    public void setCurrentDevice(boolean currentDevice) {
        this.currentDevice = currentDevice;
    }
}
