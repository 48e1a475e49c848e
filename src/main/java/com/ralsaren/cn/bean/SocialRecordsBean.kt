/*
 * Holds one social record: name, message count, update time, content and IDs.
 */
package com.ralsaren.cn.bean

class SocialRecordsBean {
    var otherOrSpaceId: String? = null
    var name: String? = null
    var msgCount = 0 //消息数量
    var updatedOn: Long = 0 //更新时间
    var content: String? = null //消息
    var dtoId: String? = null
}
