/*
 * Mutable holder of configuration fields, each of them nullable and null by default.
 */
package com.ralsaren.cn.bean

class WareHouseConfigBean {
    var id: String? = null
    var createdOn: Long? = null
    var updatedOn: Long? = null
    var warehouseMemberBaseId: String? = null
    var titleEn: String? = null
    var title: String? = null
    var descriptEn: String? = null
    var descript: String? = null
    /**
     * Prices and ratios are stored as strings, so any arithmetic needs parsing first.
     */
    var price: String? = null
    var currentPrice: String? = null
    var floatingRatio: String? = null
    var recommendCode: String? = null
    var indexNo: String? = null
    var renewalType: String? = null



}
