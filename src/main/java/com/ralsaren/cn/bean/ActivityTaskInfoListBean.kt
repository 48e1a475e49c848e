package com.ralsaren.cn.bean

/**
 *活动信息
 */
class ActivityTaskInfoListBean {
    var activityTaskId: String? = null//活动任务id
    var content: String? = null// 内容
    var createdOn: Long = 0L//创建时间
    var id: String? = null//主键
    /**
     * indexNo gives display order; it defaults to 0, so items without it all share the first
     * position.
     */
    var indexNo: Int = 0//顺序
    var updatedOn: Long = 0L//修改时间
}
