/*
 * Holds one subarea's name, IP, counts, crowded state and extra JSON text; totalNum and canUseNum
 * are Strings while allNum is an Int.
 */
package com.ralsaren.cn.bean

class SubareaBean {
    var id: String? = null
    var subareaName: String? = null
    var createdOn: Long? = 0
    var updatedOn: Long? = 0
    var totalNum: String? = null
    var canUseNum: String? = null
    var subareaIp: String? = null
    var wherePlace = 0

    var crowdedState = 0
    var allNum = 0
    var extendJson: String? = null

}
