/*
 * Built from five non-null values, copied into nullable vars that later assignments may set to
 * null.
 */
package com.ralsaren.cn.bean

class CopyrightDepositBean(
    name: String,
    time: String,
    icon: Int,
    type: String,
    payType: Int
) {
    var name: String? = name
    var time: String? = time
    var icon: Int? = icon
    var type: String? = type
    var payType: Int? = payType
}
