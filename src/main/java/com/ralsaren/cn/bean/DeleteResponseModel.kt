/*
 * Holds a space id and a list of DeleteResponseMemberModel entries; both fields are nullable and
 * start as null.
 */
package com.ralsaren.cn.bean

data class DeleteResponseModel(var spaceId: String? = null, var memberList: List<DeleteResponseMemberModel>? = null)
