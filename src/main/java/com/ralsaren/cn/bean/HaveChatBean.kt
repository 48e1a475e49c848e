/*
 * Plain holder of a type code, a creation time string and a name.
 */
package com.ralsaren.cn.bean

class HaveChatBean {
    var type: Int = 0
    var createdOn: String? = null
    var name: String? = null
}
