/*
 * A Serializable holder for a user's id, nickname, phone and image URL.
 */
package com.ralsaren.cn.bean

import java.io.Serializable

class SpeechStateModel : Serializable {

    var userId: String? = null
    var nickname: String? = null
    var phone: String? = null
    var imgUrl: String? = null


}
