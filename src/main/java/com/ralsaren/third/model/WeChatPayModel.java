/*
 * Holds the seven strings that WeChatPayManager.pay copies one to one into a PayReq. appid also
 * names the app the WeChat API is created and registered for. Nothing here validates or re-signs,
 * so the values must arrive exactly as the server signed them.
 */
package com.ralsaren.third.model;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数（order/apppay/weixinPay 返回），用来拼 PayReq
 */
public class WeChatPayModel {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * package is a Java keyword, so this Gson annotation binds the JSON key package to
     * packageValue; without it the field stays null.
     */
    @SerializedName("package")
    private String packageValue;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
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

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
