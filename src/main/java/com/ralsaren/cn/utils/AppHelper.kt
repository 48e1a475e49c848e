package com.ralsaren.cn.utils

/**
 * AppHelper 即 AppUtils
 */
typealias AppHelper = AppUtils
