/*
 * Immutable value that pairs a user id with a nullable list of strings.
 */
package com.ralsaren.cn.bean

data class UserPublicKeyBean(
    val publicKeys: List<String>?,
    val userId: String
)
