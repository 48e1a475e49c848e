package com.ralsaren.cn.bean

/**
 * 单图像背景
 * bean
 *
 *
 * */
data class InitThemeBean(
        /**
         * 背景
         * */
        var popData: MutableList<LivingRoomThemeBean>? = null,
        var currentMilliseconds: Long = 0L
)
