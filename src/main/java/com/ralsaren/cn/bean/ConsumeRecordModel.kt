/*
 * Mutable holder for one record; every field starts null until assigned.
 */
package com.ralsaren.cn.bean

class ConsumeRecordModel {
    var money:Int? = null
    var gameName:String? = null
    var playTime:String? = null
    var createTime: String? = null
}
