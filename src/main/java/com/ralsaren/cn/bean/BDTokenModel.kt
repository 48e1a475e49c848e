/*
 * Token holder with an access token string and an expires_in count, both null until assigned.
 */
package com.ralsaren.cn.bean

class BDTokenModel{
    var access_token:String?=null
    var expires_in:Long?=null
}
