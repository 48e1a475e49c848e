/*
 * Carries a space's name, URL and theme id, all nullable.
 */
package com.ralsaren.cn.socket.bean

data class SpaceThemeBean(var spaceName: String? = null, var spaceUrl: String? = null,var spaceThemeId : String? = null)
