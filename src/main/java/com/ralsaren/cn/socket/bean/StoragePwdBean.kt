/*
 * Bundles pbKey and priKey strings with a nullable list of SpacePwdBean entries.
 */
package com.ralsaren.cn.socket.bean

data class StoragePwdBean(val pbKey:String?, val priKey : String?, val data : List<SpacePwdBean>?)
