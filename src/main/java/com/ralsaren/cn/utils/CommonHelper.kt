package com.ralsaren.cn.utils

/**
 * CommonHelper 即 AppUtils 的伴生对象 AppUtils.CommonHelper
 */
typealias CommonHelper = AppUtils.CommonHelper
