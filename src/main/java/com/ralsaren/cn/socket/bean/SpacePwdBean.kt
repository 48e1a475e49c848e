/*
 * Pairs a fixed space id with a nullable secret that can be reassigned later.
 */
package com.ralsaren.cn.socket.bean

data class SpacePwdBean (
    val spaceId: String,
    var secret: String?)
