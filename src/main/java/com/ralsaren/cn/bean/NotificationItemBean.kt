/*
 * Holds one notification's server fields plus list display state; an item can hold child items in
 * notifyList, with notifyNum, isExpanded and isCanExpanded describing that grouping.
 */
package com.ralsaren.cn.bean

/**
 * 消息通知bean
 */
class NotificationItemBean {

    var id:String? = null
    var userId:String? = null

    /**
     * sourceCode=3000，表示被发送方
     * sourceCode=3001，表示发送放
     */
    var sourceCode:String? = null
    var targetId:String? = null
    var title:String? = null
    var content:String? = null

    /**
     * 根据业务逻辑跳转信息详情界面
     */
    var actionType:Int = 0
    var createdOn:String? = null
    var updatedOn:String? = null
    var forwardType:Int = 0

    /**
     * 1010001，表示跳转到应用
     */
    var extendsJson:String? = null
    var isExpanded:Boolean = false
    /**
     * Nested items of this same type let one entry act as a group; it is null when there are none.
     */
    var notifyList: MutableList<NotificationItemBean>? = null
    var notifyNum:Int = 0
    var isCanExpanded:Boolean = false
    var isTopTitle:Boolean = false
    var appId:String? = null
    var appName:String? = null
    var appUrl:String? = null

}
