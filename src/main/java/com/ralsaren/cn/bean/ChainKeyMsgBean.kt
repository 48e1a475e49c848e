/*
 * Holds one chat message record in mutable fields with defaults, so it can be built empty and
 * filled field by field. As a data class, its equality, hashCode and copy cover every constructor
 * field.
 */
package com.ralsaren.cn.bean

/**
 * Numeric codes default to 0, so a fresh instance reads as chat content, undelivered and unread.
 */
data class ChainKeyMsgBean(
    var id: String? = null,
    var createdOn: Long = 0,//创建时间
    var updatedOn: Long = 0,//更新时间
    var prictureTime: Long = 0,
    var category: Int = 0,//0聊天内容，1群通知，2是系统消息
    var msgType: Int = 0,//参考ChatMessageInfo
    var msgStatus: Int = 0,//1消息已送达 0 消息未送达
    var shardingKey: Int = 0,
    var readStatus: Int = 0,//0 消息未读 1 消息已读
    var fromUid: String? = null,//消息发送者id
    var toUid: String? = null,//消息接受者id
    var msgContent: String? = null,//消息内容
    var extension: String? = null, //扩展字段json
    var pictureUrl: String? = null,
    var nickname: String? = null,
    var imgUrl: String? = null,
    var friendMsgStatus: String? = null,//0 不是好友正常消息，1表示打招呼消息，2.陌生人回复消息
    var fromTo: String? = null,//消息所属用户，比如：发给张三的消息该字段为张三的id
    var avatarFrameType: String? = null,
    var skinId: String? = null,
    var keyHeadId: String? = null
)
