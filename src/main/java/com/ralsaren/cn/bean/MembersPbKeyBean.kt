/*
 * Data class pairing a userId and spaceId with a publicKey, all nullable and mutable.
 */
package com.ralsaren.cn.bean

data class MembersPbKeyBean(var userId: String?,var spaceId: String?,var publicKey: String?)
