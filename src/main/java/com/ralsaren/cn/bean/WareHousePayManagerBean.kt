/*
 * Serializable, so instances can go through Java object serialization.
 */
package com.ralsaren.cn.bean

import java.io.Serializable

class WareHousePayManagerBean : Serializable {
    var id: String? = null
    var createdOn: Long? = null
    var updatedOn: Long? = null
    var userId: String? = null
    var levelType: Int? = null
    var autopayType: Int? = null
    var lastPayType: Int? = null
    var renewType: Int? = null
    var targetId: String? = null
    var renewMoney: String? = null
    /**
     * endTime and nextPayTime are Long, unlike renewMoney, which is a string.
     */
    var endTime: Long? = null
    var nextPayTime: Long? = null
    /**
     * extendJson is kept as raw text and is not parsed here.
     */
    var extendJson: String? = null
}
