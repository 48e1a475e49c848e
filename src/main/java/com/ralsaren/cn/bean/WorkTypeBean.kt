/*
 * Describes one work type with its name and cover, where id starts at 0 and checked at false
 * instead of null, while other fields start null.
 */
package com.ralsaren.cn.bean

class WorkTypeBean {
    /**
     * id : 1
     * typeName : 单人自拍
     * statusCode : 1
     * createdOn : 1547621287000
     * updatedOn : 1547621287000
     */

    var id: Int? = 0
    var typeName: String? = null
    var coverUrl: String? = null
    var statusCode: Int? = null
    var createdOn: Long? = null
    var updatedOn: Long? = null
    var checked: Boolean? = false
}
