/*
 * Pairs a list of members with a list of permission beans; both are nullable.
 */
package com.ralsaren.cn.bean

data class SpaceMemberPermissionBean(var member: List<FriendModel>? = null,
                                     var permissions: List<AdministratorPermissionBean>? = null)
