/*
 * Holds mutable fields for one service record. Strings default to null and numbers to zero, so an
 * unset field cannot be told apart from a real zero.
 */
package com.ralsaren.cn.bean

class ServiceInfoBean {
    var id: String? = null
    var fileId: String? = null
    var userId: String? = null
    var spaceId: String? = null
    var goodsId: String? = null
    var goodsName: String? = null
    var totalNum = 0
    var usedNum = 0
    var extendContent: String? = null
    var startTime: Long = 0
    var endTime: Long = 0
    var createdOn: Long = 0
    var updatedOn: Long = 0
    var equityCode = 0
    var goodsAddressUrl: String? = null
    var fileType = 0
}
