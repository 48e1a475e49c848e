/*
 * Mutable holder for a login result. It mixes user profile fields with token fields named in
 * snake_case. bindingCode is a Boolean starting false, and expires_in is an Int starting at 0.
 */
package com.ralsaren.cn.bean

class LoginBean {
    var id: String? = null
    var phone: String? = null
    var nickname: String? = null
    var imgUrl: String? = null
    var scope: String? = null
    var oldSpacePkStatus = 0
    var openId: String? = null
    var phoneAreaCode: String? = null
    var phoneAreaName: String? = null
    var bindingCode = false
    var authStatus: String? = null
    var avatarFrameType: String? = null
    var token_type: String? = null
    var refresh_token: String? = null
    var access_token: String? = null
    var expires_in = 0
    var jti: String? = null
    var userId: String? = null
}
