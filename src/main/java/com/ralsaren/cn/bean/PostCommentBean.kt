package com.ralsaren.cn.bean

/**
 * 评论
 */
class PostCommentBean {

    /**
     * 卡片id
     */
    var cardId:String? = null

    /**
     * 评论id
     */
    var commentId:String? = null

    /**
     * 卡片内容
     */
    var cardContent:String? = null

    /**
     * 评论内容
     */
    var content:String? = null

    /**
     * 点赞数量
     */
    var praiseNum:Int = 0

    /**
     * 是否点赞， false 否， true 是
     */
    var commentOn:Boolean = false

    /**
     * 是否为回复，0 是, 1 否，默认 1
     */
    var replyStatus:Int = 1

    /**
     * 用户头像
     */
    var imgUrl:String? = null

    /**
     * 用户昵称
     */
    var nickname:String? = null

    /**
     * 评论时间
     */
    var creatTime:String? = null

    /**
     * 用户头像框
     */
    var avatarFrameType:String? = null

    /**
     * 用戶Id
     */
    var userId:String? = null

    /**
     * 好友备注
     */
    var friendMark:String? = null
}
