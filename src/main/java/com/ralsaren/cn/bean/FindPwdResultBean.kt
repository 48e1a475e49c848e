/*
 * Holds password, status and msg strings, a FriendModel list and an integer fialNum that starts at
 * 0.
 */
package com.ralsaren.cn.bean

class FindPwdResultBean {

    var password: String? = null
    var backData: List<FriendModel>? = null
    var status: String? = null
    var fialNum: Int = 0
    var msg: String? = null


}
