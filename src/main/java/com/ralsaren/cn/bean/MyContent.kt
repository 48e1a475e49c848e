/*
 * Pairs a resource id, text and type code; the companion constants give nine type codes, numbered
 * 1 through 9, for that type field.
 */
package com.ralsaren.cn.bean

class MyContent() {

    var resId: Int? = null
    var text: String? = null
    var type: Int? = null

    companion object {
        const val MY_SERVER = 1
        const val TRANSFER = 2
        const val MY_ORDER = 3
        const val MY_PUBLIC_SPACE = 4
        const val MY_SHARE_SPACE = 5
        const val MY_WALLET = 6
        const val USER_CENTER = 7
        const val ACCOUNT_AND_SAFE = 8
        const val SETTINGS = 9
    }

    /**
     * Delegates to the empty primary constructor, then sets all three fields, so none stay null.
     */
    constructor(resId: Int, text: String, type: Int): this(){
        this.resId = resId
        this.text = text
        this.type = type
    }
}
