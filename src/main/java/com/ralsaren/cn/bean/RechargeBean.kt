/*
 * Mutable recharge option whose amounts and rates are held as strings, so callers parse them
 * before arithmetic; timestamps default to 0.
 */
package com.ralsaren.cn.bean

/**
 * 充值套餐model
 */
class RechargeBean {
    var id: String? = null
    var isSelected: Boolean = false
    var title: String? = null
    var rmb: String? = null
    var descript: String? = null
    var ratePercent: String? = null
    var imcoreNum: String? = null
    var payableMoney: String? = null
    var createdOn: Long = 0
    var updatedOn: Long = 0

}
