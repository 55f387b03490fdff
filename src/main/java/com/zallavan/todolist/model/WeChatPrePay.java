/*
 * Holds the prepay order values that ApiWxPrePay's parser reads from the server answer: app id,
 * mch_id, prepayid, packageValue, nonce_str and sign. When the answer has no data, or parsing
 * stops early, the parser returns the object as it stands, so fields it did not reach stay null.
 * The underscore names match the keys the parser reads.
 */
package com.zallavan.todolist.model;

public class WeChatPrePay {
    private String appId;
    private String mch_id;
    private String prepayid;
    private String packageValue;
    private String nonce_str;
    private String sign;

    public WeChatPrePay() {
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMch_id() {
        return mch_id;
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
