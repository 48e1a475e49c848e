/*
 * Data class of three nullable strings; its generated equals and copy use all three.
 */
package com.ralsaren.cn.bean

data class DeleteResponseMemberModel(
    var userId: String? = null,
    var spaceId: String? = null,
    var publicKey: String? = null
)
