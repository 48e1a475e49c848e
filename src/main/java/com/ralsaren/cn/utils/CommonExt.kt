package com.ralsaren.cn.utils

import android.content.Context
import android.util.TypedValue
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/*
 * cn.utils 下的顶层扩展方法
 */

/**
 * dp 转 px（四舍五入取整）
 */
fun Context.dp2px(dpValue: Float): Int = DensityUtils.dp2px(this, dpValue)

/**
 * dp 转 px，保留小数
 */
fun Context.dpToPx(dpValue: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, resources.displayMetrics)

/**
 * 时间戳转日期 yyyy-MM-dd
 */
fun Long.formatDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(this))

/**
 * 对象转 JSON
 */
fun Any.toJson2(): String? = JsonUtils.toJson2(this)
