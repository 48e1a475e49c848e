/*
 * Holds four nullable fields, each starting null until assigned.
 */
package com.ralsaren.cn.bean

class GameMyModel {
    var nickname: String? = null
    var imgUrl: String? = null
    var balance: String? = null
    var ticketNum: Int? = null
}
