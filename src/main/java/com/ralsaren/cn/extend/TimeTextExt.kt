/*
 * Adds TextView extensions that pass a Long timestamp, as a decimal string, to
 * DateUtils.formatRelativeTime. setTimeText and showTime both delegate to setRelativeTime.
 */
package com.ralsaren.cn.extend

import android.widget.TextView
import com.ralsaren.cn.utils.DateUtils

/*
 * 时间文字扩展（依赖 DateUtils，单独成文件）
 */

/**
 * 显示相对时间（刚刚、x分钟前、日期）
 */
fun TextView.setRelativeTime(time: Long) {
    text = DateUtils.formatRelativeTime(time.toString())
}

fun TextView.setTimeText(time: Long) = setRelativeTime(time)

fun TextView.showTime(time: Long) = setRelativeTime(time)
