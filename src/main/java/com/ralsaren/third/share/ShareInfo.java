/*
 * Plain holder for one share: four strings plus an int type that picks the platform from QQ_SHARE
 * or WECHAT_SHARE.
 */
package com.ralsaren.third.share;

/**
 * 分享内容：标题、正文、链接、图标和分享平台
 */
public class ShareInfo {
    public static final int QQ_SHARE = 0;
    public static final int WECHAT_SHARE = 1;

    private String title;
    private String body;
    private String clickUrl;
    private String iconUrl;
    /**
     * An unset int is 0, so a ShareInfo whose setType is never called targets QQ_SHARE; no other
     * value is checked here.
     */
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
