/*
 * Builds the outgoing reply of type 1590 from the sender key, the receiver key and a one-byte
 * result flag, which is always written as success.
 */
package com.ralsaren.cn.socket.sendable

import com.ralsaren.cn.socket.bean.Md5PbKey
import com.ralsaren.cn.socket.utils.putDataByte
import com.ralsaren.cn.socket.utils.toFixedByteArray
import com.xuhao.didi.core.iocore.interfaces.ISendable

class ScanSucResponseSendable(val selfMd5: Md5PbKey, val recvMd5: Md5PbKey) : ISendable {
    override fun parse(): ByteArray {
        return putDataByte(
            selfMd5.fixedLength + recvMd5.fixedLength + 1,
            1590.toShort()
        ) {
            put(selfMd5.toFixedByteArray())
            put(recvMd5.toFixedByteArray())
            // result flag: 0x00 success, 0x01 failure
            put(0)
        }.array()
    }
}
