/*
 * Pairs an id with a required, non-nullable flag for holding a permission.
 */
package com.ralsaren.cn.socket.bean

data class PermissionBean (
    val id:String,
    val isHave:Boolean
)
