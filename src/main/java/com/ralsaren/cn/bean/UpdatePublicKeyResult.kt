/*
 * Data class, so equals, hashCode, toString and copy come from its three properties.
 */
package com.ralsaren.cn.bean

data class UpdatePublicKeyResult(
    var current:String? = null,
    var old:String? = null,
    var oldSpaceInitPwdStatus:Int = 0
)
