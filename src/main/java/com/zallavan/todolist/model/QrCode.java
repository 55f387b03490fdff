/*
 * Models one QR code record as a mutable bean: identity and creation details, the code string and
 * its type, the details of whoever scanned it, a verify status and a linked User. Each field has a
 * plain getter and setter with no checks, and nothing in the class ties the scan fields to each
 * other or to qrVerify, so callers set them together. Numeric fields start at zero, qrVerify
 * explicitly so, and object fields start null.
 */
package com.zallavan.todolist.model;

public class QrCode {

    private int id;

    private long createTime;

    private String createDeviceType;

    private String requestUserIp;

    private int codeType;

    private String qrCode;

    /**
     * Until they are set, scanUserId and scanTime read 0 and the string scan fields read null.
     */
    private int scanUserId;

    private String scanUserToken;

    private String scanUserIp;

    private long scanTime;

    private String scanDeviceType;

    /**
     * Initialised to 0 explicitly, which is the same value an int field gets by default.
     */
    private int qrVerify = 0;

    /**
     * Held as a reference: setOkUser stores the passed object as is, so later changes to that User
     * are visible through getOkUser.
     */
    private User okUser;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCreateDeviceType() {
        return createDeviceType;
    }

    public void setCreateDeviceType(String createDeviceType) {
        this.createDeviceType = createDeviceType;
    }

    public String getRequestUserIp() {
        return requestUserIp;
    }

    public void setRequestUserIp(String requestUserIp) {
        this.requestUserIp = requestUserIp;
    }

    public int getCodeType() {
        return codeType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public int getScanUserId() {
        return scanUserId;
    }

    public void setScanUserId(int scanUserId) {
        this.scanUserId = scanUserId;
    }

    public String getScanUserToken() {
        return scanUserToken;
    }

    public void setScanUserToken(String scanUserToken) {
        this.scanUserToken = scanUserToken;
    }

    public String getScanUserIp() {
        return scanUserIp;
    }

    public void setScanUserIp(String scanUserIp) {
        this.scanUserIp = scanUserIp;
    }

    public long getScanTime() {
        return scanTime;
    }

    public void setScanTime(long scanTime) {
        this.scanTime = scanTime;
    }

    public String getScanDeviceType() {
        return scanDeviceType;
    }

    public void setScanDeviceType(String scanDeviceType) {
        this.scanDeviceType = scanDeviceType;
    }

    public int getQrVerify() {
        return qrVerify;
    }

    public void setQrVerify(int qrVerify) {
        this.qrVerify = qrVerify;
    }

    public User getOkUser() {
        return okUser;
    }

    public void setOkUser(User okUser) {
        this.okUser = okUser;
    }
}
