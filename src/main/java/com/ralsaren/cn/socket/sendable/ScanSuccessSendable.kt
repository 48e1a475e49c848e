/*
 * Builds the outgoing message of type 88 from the receiver key, the user id and a result byte
 * supplied by the caller, in that order.
 */
package com.ralsaren.cn.socket.sendable

import com.ralsaren.cn.socket.bean.Md5PbKey
import com.ralsaren.cn.socket.bean.UserId
import com.ralsaren.cn.socket.utils.putDataByte
import com.ralsaren.cn.socket.utils.toFixedByteArray
import com.xuhao.didi.core.iocore.interfaces.ISendable

class ScanSuccessSendable(
    val recvMd5: Md5PbKey,
    val userId: UserId,
    val result: Byte
) : ISendable {
    override fun parse(): ByteArray {
        return putDataByte(
            recvMd5.fixedLength + userId.fixedLength + 1,
            88.toShort()
        ) {
            put(recvMd5.toFixedByteArray())
            put(userId.toFixedByteArray())
            put(result)
        }.array()
    }
}
