/*
 * Groups a nullable timestamp with three nullable mutable lists, each of which stays null until
 * assigned.
 */
package com.ralsaren.cn.bean

class TaskPopBean {
    /**
     *  系统时间
     */
    var sysTime:Long? = null

    var activityTaskList: MutableList<GiftBagTaskBean>? = null

    var spaceThemeDtoList: MutableList<LivingRoomThemeBean>? = null

    var sysNoticeList: MutableList<GiftBagInfoBean>? = null
}
