/*
 * Mutable holder for one game entry in a list; every field is nullable and starts null.
 */
package com.ralsaren.cn.bean

class GameModel {
    var gameId: String? = null
    var gameName: String? = null
    var logoUrl: String? = null
    var indexNo: Int? = null
    var descript: String? = null
    var authors: String? = null
    var gameheat: Long? = null//热度
    var gameCode: String? = null
    var gameCloudIdentify: String? = null
}
