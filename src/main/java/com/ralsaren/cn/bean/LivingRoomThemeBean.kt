/*
 * Mutable holder for a living room theme entry with paired title and description fields. The time
 * fields are Long values starting at 0.
 */
package com.ralsaren.cn.bean

class LivingRoomThemeBean {
    var title: String? = null
    var titleEn: String? = null
    var id: String? = null
    var url: String? = null
    var indexNo = 0
    var targetId: String? = null
    var descript: String? = null
    var descriptEn: String? = null
    var startTime: Long = 0
    var endTime: Long = 0
    var haveCode = 0
    var closeCode = 0
    var sourceType = 0
    var updatedOn: Long = 0
    var createdOn: Long = 0
}
