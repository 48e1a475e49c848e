/*
 * Immutable data class pairing a nullable Md5PbKey list with a required userId.
 */
package com.ralsaren.cn.bean

import com.ralsaren.cn.socket.bean.Md5PbKey

data class UserMd5Bean(
    val md5List:List<Md5PbKey>?,
    val userId:String
)
