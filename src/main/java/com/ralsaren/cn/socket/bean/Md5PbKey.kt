/*
 * Wraps a key-agreement string whose declared fixed length is 33.
 */
package com.ralsaren.cn.socket.bean

import com.ralsaren.cn.socket.base.BaseSocketData

/**
 * 用于约定密钥的数据结构
 */
class Md5PbKey(value: String) : BaseSocketData(value) {
    override val fixedLength: Int get() = 33
}
