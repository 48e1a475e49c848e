/*
 * Mutable holder for one application list entry, carrying display fields, a link, ordering values
 * and the latest chat message.
 */
package com.ralsaren.cn.bean

import com.ralsaren.greendao.model.ChatRecordModel

/**
 * 应用 列表Bean
 */

class ApplicationItemBean {
    var appType: String? = null // app类型
    var background: String? = null  //背景颜色
    /**
     * Timestamps default to 0, and every String field and the message default to null until set.
     */
    var createdOn: Long = 0 // 时间
    var groupChatMsg: ChatRecordModel? = null   //最新发送的消息
    var id: String? = null  //应用id
    var linkUrl: String? = null
    var logo: String? = null    //应用图标
    var name: String? = null    //指定标题
    var selected //是否有小红点
            : Int = 0
    var shardingKey: Int = 0
    var sort: Int = 0
    var sourceType: Int = 0
    var spaceShareId: String? = null
    var targetId: String? = null
    var updatedOn: Long = 0
}
