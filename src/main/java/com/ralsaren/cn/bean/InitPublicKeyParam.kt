/*
 * Pairs a public key with a user id; both default to null.
 */
package com.ralsaren.cn.bean

data class InitPublicKeyParam(
        var publicKey: String? = null,
        var userId: String? = null
)
