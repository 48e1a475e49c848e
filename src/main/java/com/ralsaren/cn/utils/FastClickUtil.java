/*
 * Returns the inverse of ClickThrottle.isFrequentClick, so true means the click may go ahead.
 */
package com.ralsaren.cn.utils;

/**
 * 防快速点击：距上次有效点击足够久时返回 true
 */
public class FastClickUtil {

    public static boolean isFastClick() {
        return !ClickThrottle.isFrequentClick();
    }
}
