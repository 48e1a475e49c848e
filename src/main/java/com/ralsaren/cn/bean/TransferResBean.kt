/*
 * Result record; isSuccess defaults to false, and the other fields default to null.
 */
package com.ralsaren.cn.bean

class TransferResBean {

    // 成功
    var isSuccess = false

    var data:String? = null

    var code:String? = null

    var msg:String? = null
}
