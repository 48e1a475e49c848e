/*
 * Holds one banner entry; every field is nullable and starts null, numeric ordering, type and
 * status included.
 */
package com.ralsaren.cn.bean

class GameBannerModel {
    var id: String? = null
    var updatedOn: Long? = null
    var createdOn: Long? = null
    var indexNo: Int? = null
    var bannerType: Int? = null
    var targetAddress: String? = null
    var backgroudImgUrl: String? = null
    var statusCode: Int? = null
}
