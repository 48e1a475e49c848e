/*
 * Holds nullable image URL, phone and nickname strings, all defaulting to null.
 */
package com.ralsaren.cn.bean

class MsgExtensionBean {
    var imgUrl:String? = null
    var phone:String? = null
    var nickname:String? = null
}
