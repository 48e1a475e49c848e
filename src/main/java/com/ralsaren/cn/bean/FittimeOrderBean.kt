/*
 * Mutable order record with seven nullable strings that default to null, three Long times that
 * start at 0, and an orderCode that starts at 0.
 */
package com.ralsaren.cn.bean

/**
 * As a data class, its equals, hashCode, toString and copy cover all eleven constructor
 * properties.
 */
data class FittimeOrderBean(
        var price: String? = null,
        var subject: String? = null,
        var appId: String? = null,
        var extendJson: String? = null,
        var businessId: String? = null,
        var imcoreOrderId: String? = null,
        var notifyUrl: String? = null,
        var expiresMillisecond: Long = 0,
        var createdOn: Long = 0,
        var endTime: Long = 0,
        var orderCode: Int = 0)
