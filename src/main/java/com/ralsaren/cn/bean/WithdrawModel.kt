/*
 * Holds withdrawal data, with the balance and the amount to withdraw as Doubles and the limits as
 * whole numbers.
 */
package com.ralsaren.cn.bean

class WithdrawModel {
    /**
     * card : 123*****6789
     * money : 0
     * minMoney : 15
     * maxMoney : 15000
     * withdrawMoney : 15
     */

    var card: String? = null
    var money: Double? = null
    var minMoney: Int? = null
    var maxMoney: Int? = null
    var withdrawMoney: Double? = null
}
