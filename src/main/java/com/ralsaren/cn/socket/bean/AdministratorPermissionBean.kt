/*
 * Holds a user's message-delete permissions; every field is nullable and defaults to null, so an
 * unset flag is distinct from false.
 */
package com.ralsaren.cn.socket.bean

data class AdministratorPermissionBean (
    /**
     * 用户id
     */
    val userId:String? = null,

    /** 所有消息是否都能被管理员删除
     * 当为true时，所有类型的消息都可被删除
     */
    val isAllHave:Boolean? = null,


    /**
     * 是否有权限删除一个消息
     */
    val isHave:Boolean? = null
)
