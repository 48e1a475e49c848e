/*
 * Data class pairing a space id with a member list; both default to null.
 */
package com.ralsaren.cn.bean

import java.util.ArrayList

data class CreateLivingRoomSucBean (
    var spaceId: String? = null,
    var memberList: ArrayList<UserPubKeyBean>? = null
)
