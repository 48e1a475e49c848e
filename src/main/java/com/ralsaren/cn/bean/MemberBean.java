/*
 * Space member as listed: an id, a nickname and an avatar image URL. All are plain strings with
 * getters and setters and no validation.
 */
package com.ralsaren.cn.bean;

/**
 * 空间成员
 */
public class MemberBean {

    private String id;
    private String nickName;
    private String imgUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
