/*
 * Mutable holder of one record; Long times and Int types start at zero, texts null.
 */
package com.ralsaren.cn.bean

class GameRecordModel {
    var createdOn: Long = 0
    var updatedOn: Long = 0
    var gameTime: Long = 0
    var gameName: String? = null//游戏名称
    var payPrice: String? = null//当次计费
    var billingName: String? = null//计费标题名称
    var payType: Int = 0
    var ticketType: Int = 0
}
