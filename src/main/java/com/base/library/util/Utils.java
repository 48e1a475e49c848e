package com.base.library.util;

/**
 * 工具方法
 */
public class Utils {

    public static String md5(String text) {
        return CommonUtil.md5(text);
    }
}
