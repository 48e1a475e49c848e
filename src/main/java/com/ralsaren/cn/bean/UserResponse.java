/*
 * User profile with id, nickname, avatar image URL, phone number and avatar frame type. All five
 * are Strings, so the frame type arrives as text. Each field stays null until it is set.
 */
package com.ralsaren.cn.bean;

/**
 * 用户信息
 */
public class UserResponse {

    private String id;
    private String nickname;
    private String imgUrl;
    private String phone;
    private String avatarFrameType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatarFrameType() {
        return avatarFrameType;
    }

    public void setAvatarFrameType(String avatarFrameType) {
        this.avatarFrameType = avatarFrameType;
    }
}
