/*
 * Groups the optional parts of one chat response; every field defaults to null, so a caller sets
 * only the parts it has and readers must null-check each one.
 */
package com.ralsaren.cn.socket.bean

import com.ralsaren.greendao.model.ChatRecordModel

data class ChatResponseContainer (
    val model: ChatRecordModel? = null,
    val spaceInfoBean: SpaceInfoBean? = null,
    val spaceThemeBean: SpaceThemeBean? = null,
    val spaceDeleteChatBean: SpaceDeleteChatBean? = null,
    val spaceUserInfoBean: SpaceUserInfoBean? = null,
    val permissionBean: PermissionBean? = null,
    val administratorPermissionBean: AdministratorPermissionBean? =null
)
