/*
 * Mutable key record mixing nullable strings, Int counts and versions defaulting to 0, and Long
 * created and updated timestamps.
 */
package com.ralsaren.cn.bean

class ChainKeyBean {
    var userId: String? = null
    var status: Int = 0
    var pictureUrl: String? = null
    var versions:Int=0
    var pictureTime:String?=null
    var randomCode:String?=null
    var keyPassword:String?=null
    var labelContent: String? = null
    var maxNum: Int = 0
    var minNum: Int = 0
    var id: String? = null
    var otherField1: String?=null
    var otherField2: String?=null
    var createdOn: Long = 0
    var updatedOn: Long = 0
    var remark: String? = null
    var body: String? = null
    var head: String? = null
    /**
     * Kept as a nullable string, unlike the Int maxNum and minNum.
     */
    var failNum: String? = null
}
