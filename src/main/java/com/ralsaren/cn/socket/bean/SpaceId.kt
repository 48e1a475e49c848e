/*
 * Wraps a space-id string whose declared fixed length is 60.
 */
package com.ralsaren.cn.socket.bean

import com.ralsaren.cn.socket.base.BaseSocketData

class SpaceId(value: String) : BaseSocketData(value) {

    override val fixedLength: Int
        get() = 60
}
