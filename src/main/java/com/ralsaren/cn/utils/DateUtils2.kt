/*
 * Formats millisecond timestamps with patterns from DateUtils, using the default locale and time
 * zone. It also compares two timestamps by calendar day.
 */
package com.ralsaren.cn.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 毫秒时间戳的日期格式化
 */
object DateUtils2 {

    /**
     * A new SimpleDateFormat is created on each call because that class is not thread-safe.
     * JvmOverloads gives Java callers a one-argument version.
     */
    @JvmStatic
    @JvmOverloads
    fun formatDate(time: Long, pattern: String = DateUtils.DATE_FORMAT_DATE): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
    }

    /**
     * 聊天等列表里的时间标签：年月日 时分
     */
    @JvmStatic
    fun formatTime(time: Long): String = formatDate(time, DateUtils.DATE_FORMAT_MINUTE)

    @JvmStatic
    fun isSameDay(time1: Long, time2: Long): Boolean {
        val c1 = Calendar.getInstance().apply { timeInMillis = time1 }
        val c2 = Calendar.getInstance().apply { timeInMillis = time2 }
        // Both year and day of year must match in the default time zone, so 23:59 and 00:01 on the
        // next day count as different days.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)
    }
}
