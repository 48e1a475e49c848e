/*
 * Serializable holder for one user's silence record, with a selection flag.
 */
package com.ralsaren.cn.bean

import java.io.Serializable

class LiftBanModel : Serializable {
    var userId: String? = null
    var day = 0
    var imgUrl: String? = null
    var nickname: String? = null
    var phone: String? = null
    var silentTimestamp: Long? = null
    var spaceId: String? = null
    var silentTime: String? = null
    var isChecked = true // 是否被选中
    var minute = 0
    /**
     * Hour starts at 1, while day and minute start at 0.
     */
    var hour = 1
}
