package com.ralsaren.cn.ui.itbar.api

/**
 * 直播
 */
interface LiveAPI {
}
