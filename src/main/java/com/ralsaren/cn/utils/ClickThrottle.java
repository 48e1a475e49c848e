package com.ralsaren.cn.utils;

public class ClickThrottle {
    private static long lastClickTime;

    /**
     * Returns true when called within 450ms of the last accepted click; only accepted calls reset
     * the timestamp.
     */
    public synchronized static boolean isFrequentClick() {
        // 点击间隔不能小于450ms
        final int MIN_CLICK_DELAY_TIME = 450;

        boolean flag = false;
        long currentTime = System.currentTimeMillis();
        // abs() also lets a click through when the clock moves backwards by 450ms or more.
        if (Math.abs(currentTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            return flag;
        }
        return !flag;
    }

    /**
     * Same rule as isFrequentClick: true when this click comes too soon and should be dropped.
     */
    public synchronized static boolean isFastClick() {
        return isFrequentClick();
    }
}
