/*
 * Plain mutable record of task fields; strings default to null and integers to zero.
 */
package com.ralsaren.cn.bean

class TaskBean {
    var deviceLogId:String? = null

    // 硬件名称
    var deviceName:String? = null

    var imei:String? = null

    var isFirstLevel = 0

    var moduleType = 0

    // 任务名
    var taskName:String? = null

    // 任务链接
    var url:String? = null

    var whichModule = 0
}
