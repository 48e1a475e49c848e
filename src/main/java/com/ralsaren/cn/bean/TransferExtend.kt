/*
 * Serializable holder of one mutable flag, isChecked, which starts false.
 */
package com.ralsaren.cn.bean

import java.io.Serializable

class TransferExtend:Serializable {
    var isChecked = false
}
