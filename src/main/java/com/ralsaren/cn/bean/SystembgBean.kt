/*
 * Mutable record; every parameter has a default, so it can be built with no arguments.
 */
package com.ralsaren.cn.bean

class SystembgBean (
    var resId:Int = 0,
    var id: String? = null,
    var isChecked:Boolean = false,
    var tag:Int = 0,
    var createdOn:Long = 0L,
    var updatedOn:Long = 0L,
    var themeType:Int = 1,
    var backdropType:Int = 5,
)
