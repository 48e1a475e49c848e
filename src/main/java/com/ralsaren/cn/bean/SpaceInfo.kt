package com.ralsaren.cn.bean

class SpaceInfo {
    var spaceUrl: String? = null//空间默认头像
    var spaceName: String? = null//空间默认名字
    var spaceDescribe: String? = null//空间默认的描述
    var spaceThemeId: String? = null//空间主题ID
    /**
     * Nullable, so this stays null rather than 0 when unset.
     */
    var memberNum: Int? = null//成员个数
}
