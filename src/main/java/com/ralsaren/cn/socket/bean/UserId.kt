/*
 * Wraps a user id string as socket data whose fixedLength is 60.
 */
package com.ralsaren.cn.socket.bean

import com.ralsaren.cn.socket.base.BaseSocketData

class UserId(value: String): BaseSocketData(value) {
    override val fixedLength: Int get() = 60
}
