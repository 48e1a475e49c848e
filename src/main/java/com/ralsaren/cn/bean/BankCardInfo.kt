/*
 * Bank card details with card type, bank, key and stat strings, plus a validated flag that starts
 * false.
 */
package com.ralsaren.cn.bean

class BankCardInfo {
    var cardType: String? = null
    var bank: String? = null
    var key: String? = null
    var validated: Boolean = false
    var stat: String? = null
}
