/*
 * Mutable holder for a living room record. Strings, lists and the nested object start as null and
 * numbers start at 0. The nested class holds product and parlor name fields.
 */
package com.ralsaren.cn.bean

class LivingRoomBean {
    var userName: String? = null
    var userUrl: String? = null
    var spaceNum = 0
    var meetingList: List<SpaceInfoBean>? = null
    var friendId: String? = null
    var name: String? = null
    var url: String? = null
    var parlorNo = 0
    var parlorDto: ParlorDtoBean? = null
    var parlorArry: List<String>? = null

    class ParlorDtoBean {
        var productId: String? = null
        var productName: String? = null
        var productUrl: String? = null
        var parlorName: String? = null

    }
}
