/*
 * Holds order fields plus a nullable list of nested Type entries, each also a holder of nullable
 * fields.
 */
package com.ralsaren.cn.bean

class WareHousePayTypeBean {
    var orderId: String? = null
    var userId: String? = null
    var renewalType: String? = null
    var price: String? = null
    var ytb: String? = null
    var memberType: String? = null
    var endTime: Long? = null
    var startTime: Long? = null

    /**
     * A null list and an empty list differ, and callers must check for both.
     */
    var payTypes: List<Type>? = null
    /**
     * Nested rather than inner, so Type instances need no outer instance.
     */
    class Type {
        var id: Int? = null
        var createdOn: Long? = null
        var updatedOn: Long? = null
        var payName: String? = null
        var payNameEn: String? = null
        var payUrl: String? = null
        var indexNo: String? = null

    }
}
