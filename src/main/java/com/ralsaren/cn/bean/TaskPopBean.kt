package com.ralsaren.cn.bean

/**
 * Each list may be null rather than empty when the payload omits it.
 */
class TaskPopBean {
    /**
     *  系统时间
     */
    var sysTime:Long? = null

    var activityTaskList: List<GiftBagTaskBean>? = null

    var spaceThemeDtoList: List<LivingRoomThemeBean>? = null

    var sysNoticeList: List<GiftBagInfoBean>? = null
}
