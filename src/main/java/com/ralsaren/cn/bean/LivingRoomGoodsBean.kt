/*
 * Plain mutable holder for one goods entry. Nullable strings start as null, counts and codes start
 * at 0, and createdOn is a Long starting at 0.
 */
package com.ralsaren.cn.bean

class LivingRoomGoodsBean {
    var gId: String? = null
    var imgUrl: String? = null
    var fileType = 0
    var fileId: String? = null
    var userId: String? = null
    var spaceId: String? = null
    var goodsName: String? = null
    var goodsPrice: String? = null
    var goodsCount = 0
    var goodsInfo: String? = null
    var goodsConstant = 0
    var payType = 0
    var goodsStatus = 0
    var goodsCountTotal = 0
    var createdOn: Long = 0
    var goodsAddressUrl: String? = null
}
