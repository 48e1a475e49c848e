/*
 * Tells whether a string holds real text: null, "" and any casing of "null" (such as "NULL") give
 * false, while " " gives true because whitespace is not trimmed.
 */
package com.donkingliang.imageselector.utils;

/**
 * 字符串判断
 */
public class StringUtils {

    /**
     * 不为 null、不为空串、也不是 "null"
     */
    public static boolean isNotEmptyString(String str) {
        return str != null && str.length() > 0 && !"null".equalsIgnoreCase(str);
    }
}
