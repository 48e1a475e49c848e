/*
 * Wraps a public-key string whose declared fixed length is 260.
 */
package com.ralsaren.cn.socket.bean

import com.ralsaren.cn.socket.base.BaseSocketData

/**
 * 描述：用于约定公钥的数据结构
 */
class PublicKey(value: String) : BaseSocketData(value) {

    override val fixedLength: Int
        get() = 260
}
