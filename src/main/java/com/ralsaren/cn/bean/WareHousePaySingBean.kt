/*
 * Mutable holder of order fields, all of them nullable strings that start as null.
 */
package com.ralsaren.cn.bean

class WareHousePaySingBean {
    var id: String? = null
    /**
     * Unlike the other holders, the created and updated times are strings, not Long values.
     */
    var createdOn: String? = null
    var updatedOn: String? = null
    var orderId: String? = null
    var userId: String? = null
    var setMeal: String? = null
    var mBody: String? = null
    var serviceName: String? = null
    var serviceDetails: String? = null
    var walletAccount: String? = null
    var deductionType: String? = null
    var renewalType: String? = null
    /**
     * price is text, so it must be parsed before any arithmetic.
     */
    var price: String? = null
    var memberType: String? = null
    var payType: String? = null
    var ytb: String? = null
    var terminalType: String? = null

}
