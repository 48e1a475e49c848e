/*
 * Holds one module or app entry with display fields and defaults. There is no no-argument
 * constructor, so each instance comes from one of three constructors that take name, icon and tag.
 * Any field a constructor does not set keeps its declared default.
 */
package com.ralsaren.cn.bean

class SystemBean {

    var isSystem = true
    var accessMethod: Int? = 1

    var appCode: Int? = 2
    var appType = 0

    var updateOn: Long = 0
    var description: String? = null
    var isShowMessage = false
    var noRedNum: Int? = 0
    var isShowProgressBar = false
    var frontType: Int? = 1
    var id: String? = null

    var moduleConfigId: String? = null
    var appName: String? = null
    var isDelete = false

    var createdOn: Long? = 0
    var levelUrl: String? = null // 模块横向 logo
    var verticalUrl: String? = null // 模块竖向 logo
    var logo: String? = null

    var name: String? = null
    var icon: Int = 0
    var tag: String? = null

    var week: String? = null
    var date: String? = null

    /**
     * A call with only name, icon and tag, or those plus moduleConfigId and noRedNum, resolves
     * here rather than to the next constructor. Kotlin prefers the overload that leaves fewer
     * defaulted parameters unspecified, so a three-argument call leaves two here versus four
     * there.
     */
    constructor(name: String, icon: Int, tag: String, moduleConfigId: String? = null,
                noRedNum: Int? = 0) {
        this.moduleConfigId = moduleConfigId
        this.name = name
        this.icon = icon
        this.tag = tag
        this.noRedNum = noRedNum
    }

    /**
     * Same as the previous constructor but also sets week and date, so it is chosen only when a
     * call passes week or date.
     */
    constructor(name: String, icon: Int, tag: String, moduleConfigId: String? = null,
                noRedNum: Int? = 0, week: String? = null, date: String? = null) {
        this.moduleConfigId = moduleConfigId
        this.name = name
        this.icon = icon
        this.tag = tag
        this.noRedNum = noRedNum
        this.week = week
        this.date = date
    }

    /**
     * Sets isSystem explicitly; moduleConfigId stays null and noRedNum keeps its default of 0.
     */
    constructor(name: String, icon: Int, tag: String, isSystem: Boolean) {
        this.name = name
        this.icon = icon
        this.tag = tag
        this.isSystem = isSystem
    }

}
