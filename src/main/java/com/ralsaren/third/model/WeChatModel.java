/*
 * Same four-field shape as the QQ result, kept as a separate type for WeChat sign-in. The
 * accessors only store and return values, so unset fields stay null, and getScreen_name keeps the
 * field's underscore name.
 */
package com.ralsaren.third.model;

/**
 * 微信 登录返回的用户信息（由回调的 map 转成）
 */
public class WeChatModel {
    private String openid;
    private String screen_name;
    private String iconurl;
    private String gender;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
