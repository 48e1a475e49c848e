/*
 * Plain holder of a time, a stream number and an amount, all nullable strings.
 */
package com.ralsaren.cn.bean

class RechageDetailModel(
    var time: String?,
    var streamNum: String?,
    var money: String?
)
