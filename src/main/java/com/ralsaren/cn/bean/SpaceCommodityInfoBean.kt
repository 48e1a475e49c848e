/*
 * Holds mutable fields for one goods item in a space. It is Serializable, so it can be put into
 * Intents or Bundles.
 */
package com.ralsaren.cn.bean

import java.io.Serializable

class SpaceCommodityInfoBean : Serializable {
    var imgUrl: String? = null
    /**
     * Defaults to false. For Java callers, Kotlin names its accessors isSelected() and
     * setSelected().
     */
    var isSelected = false
    var avatarFrameType: String? = null
    var goodsInfo: String? = null
    var gId: String? = null
    var spaceId: String? = null
    var userId: String? = null
    var goodsName: String? = null
    var goodsConstant = 0//商品的来源
    var goodsCount = 0
    var goodsCountTotal = 0
    var payType = 0
    var putStatus = 0
    var totalNum = 0
    var goodsPrice: String? = null//商品的价格
    var usedNum = 0
    var createOn: Long = 0
    var startTime: Long = 0
    var endTime: Long = 0
    var dateType = 0//商品的有效期类型
    var fileId: String? = null
    var fileType = 0
    var goodsAddressUrl: String? = null
    var isLate = 0 //是否达到截止时间

}
