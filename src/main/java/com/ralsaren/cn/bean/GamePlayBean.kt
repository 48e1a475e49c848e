/*
 * Mutable holder whose bigType starts at zero and other fields null.
 */
package com.ralsaren.cn.bean

class GamePlayBean {
    var bigType: Int = 0
    var id: String? = null
    var timeRegion: String? = null
    var amount: String? = null
    var billingName: String? = null
    var consumeTotalPrice: String? = null
}
