/*
 * Holds the user id list parsed from add-member and delete-member chat JSON.
 */
package com.ralsaren.cn.socket.bean

data class SpaceUserInfoBean(val userIdList: List<String>?)
