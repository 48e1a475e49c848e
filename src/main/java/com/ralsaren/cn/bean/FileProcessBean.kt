/*
 * Pairs a nullable secretFileId with an integer processCode that defaults to 0.
 */
package com.ralsaren.cn.bean

class FileProcessBean {

    var secretFileId: String? = null
    var processCode: Int = 0

}
