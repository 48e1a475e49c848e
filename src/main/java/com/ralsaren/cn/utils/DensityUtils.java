/*
 * Converts dp to whole pixels using display density. Every alias method calls dp2px.
 */
package com.ralsaren.cn.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp 与 px 换算
 */
public class DensityUtils {

    private static DisplayMetrics metrics(Context context) {
        // Without a context the system metrics are used.
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    /**
     * dp 转 px，四舍五入
     */
    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds the result, so 10dp at density 2.75 gives 27.5+0.5,
        // which truncates to 28.
        return (int) (dpValue * metrics(context).density + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int dipToPx(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int dp(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }
}
