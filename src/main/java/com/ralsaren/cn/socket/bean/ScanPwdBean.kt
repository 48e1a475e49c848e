/*
 * Pairs a count with a list of space-id and secret entries.
 */
package com.ralsaren.cn.socket.bean

data class ScanPwdBean (
    val number: Int,
    val data: List<SpacePwdBean>
    )
