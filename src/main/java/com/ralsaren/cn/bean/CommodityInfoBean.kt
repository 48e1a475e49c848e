/*
 * Plain mutable holder for one record's fields; as Serializable it can be written whole by Java
 * object serialization.
 */
package com.ralsaren.cn.bean

import java.io.Serializable

class CommodityInfoBean: Serializable {
    var count = 0
    var endTime: Long = 0
    var startTime: Long = 0
    var gId: String? = null
    var goodsName: String? = null
    var goodsPrice: String? = null
    var goodsUrl: String? = null
    var nickName: String? = null
    var pageSize = 0
    var spaceId: String? = null
    var spaceName: String? = null
    var spaceUrl: String? = null
    var status = 0
    var payType = 0
    var uId: String? = null
    var updateTime: Long = 0
    var imgUrl: String? = null
    var userUrl: String? = null
    /**
     * Unlike count or status, these nullable Ints stay null when unset, so a missing value differs
     * from zero.
     */
    var totalNum: Int? = null
    var usedNum: Int? = null
    /**
     * Starts false; nothing here changes it.
     */
    var isSelected: Boolean = false
    var putStatus: Int? = null
    var userId: String? = null
    var spaceType: Int? = null
    var shareSpaceType: Int? = null
    var updatedOn: Long = 0L
    var avatarFrameType: String? = null
}
