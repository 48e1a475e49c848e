package com.ralsaren.cn.bean

/**
 * Plain mutable holder; every field has a default, so a no-argument constructor is available for
 * mapping or reflection-based filling.
 */
class MessageInfoBean {
    var id:String ? = null

    /**
     * 创建时间
     */
    var createdOn:Long = 0

    /**
     * 修改时间
     */
    var updatedOn:Long = 0
    var fromUid:String? = null

    /**
     * 文字内容
     */
    var msgContent:String? = null

    /**
     * 是否已读, 0：未读；1：已读
     */
    var readStatus:Int = 0

    /**
     * 1: 文本
     * 2: 图片
     */
    var category:Int = 0

    /**
     * 0: 交易中心
     * 1: 会议通讯聊天
     */
    var msgType:Int = 0

    /**
     * 1:消息发送中
     * 2：消息发送成功
     * 3：消息发送失败
     * 4：消息被撤回
     */
    var msgStatus:Int = 0
    var toUid:String? = null

    // 拓展字段
    var extension:String? = null

    // 图片
    var pictureUrl:String? = null

    // 如果是图片 图片的宽高  //存0为（0x0）
    var prictureTime:Long = 0
}
