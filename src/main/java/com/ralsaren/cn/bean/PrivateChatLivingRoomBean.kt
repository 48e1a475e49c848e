/*
 * Data class, so equals, hashCode and copy cover all three properties.
 */
package com.ralsaren.cn.bean

data class PrivateChatLivingRoomBean(
    var friendsPublicKey: String? = null,
    var actionType: Int = 0,
    var spaceList: MutableList<LivingRoomNewBean>? = null
)
