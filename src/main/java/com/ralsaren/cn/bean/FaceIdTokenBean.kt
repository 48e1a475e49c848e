/*
 * Holds biz_token and request_id strings and an integer time_used, which starts at 0.
 */
package com.ralsaren.cn.bean

class FaceIdTokenBean {

    var biz_token: String? = null
    var request_id: String? = null
    var time_used: Int = 0

}
