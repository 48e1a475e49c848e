/*
 * Carries a single nullable user id for a space.
 */
package com.ralsaren.cn.socket.bean

data class SpaceInfoBean (
    val userId:String?)
