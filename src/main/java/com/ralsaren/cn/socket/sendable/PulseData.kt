/*
 * Builds the heartbeat packet, logging each send and framing a single zero byte as the body with
 * type 1536.
 */
package com.ralsaren.cn.socket.sendable

import com.base.library.util.Logger
import com.ralsaren.cn.socket.utils.putDataByte
import com.xuhao.didi.core.iocore.interfaces.IPulseSendable

class PulseData : IPulseSendable {

    override fun parse(): ByteArray {
        Logger.log("发送心跳")
        return putDataByte(1, 1536.toShort()) {
            put(0.toByte())
        }.array()
    }

}
