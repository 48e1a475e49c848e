/*
 * Mute submission for one user, with its length given as separate day, hour and minute counts. The
 * parts are stored exactly as given, with no range check or carry, so 90 minutes stays as minute
 * 90.
 */
package com.ralsaren.cn.bean;

/**
 * 禁言提交项
 */
public class LiftBanSubmitBean {

    private String userId;
    private int day;
    private int hour;
    private int minute;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}
