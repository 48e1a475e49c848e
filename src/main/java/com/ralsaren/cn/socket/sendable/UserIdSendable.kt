/*
 * Sends a key and a user id under a message type chosen by the caller, so one class serves several
 * types.
 */
package com.ralsaren.cn.socket.sendable

import com.ralsaren.cn.socket.bean.Md5PbKey
import com.ralsaren.cn.socket.bean.UserId
import com.ralsaren.cn.socket.utils.putDataByte
import com.xuhao.didi.core.iocore.interfaces.ISendable

class UserIdSendable(val type: Short, val md5: Md5PbKey, val userId: UserId) : ISendable {
    override fun parse(): ByteArray {
        return putDataByte(type,md5 , userId).array()
    }
}
