/*
 * Mutable holder of a nullable picture URL and a time that defaults to zero.
 */
package com.ralsaren.cn.bean

class VerificationFaceBean {

    var pictureUrl: String? = null
    var pictureTime: Long = 0

}
