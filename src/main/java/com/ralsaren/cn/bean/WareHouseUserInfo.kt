/*
 * Holds a warehouse user's profile and capacity, where counts start at 0 and recycleDays at 5
 * instead of null.
 */
package com.ralsaren.cn.bean

class WareHouseUserInfo {
    /**
     * usedCapacity : 1968523
     * allCapacity : 4294967296
     * level_type : 0
     */

    var imgUrl: String? = null
    var usedCapacity: Long = 0
    var nickname: String? = null
    var allCapacity: Long = 0
    var level_type: Int = 0
    var recycleDays: Int = 5
}
