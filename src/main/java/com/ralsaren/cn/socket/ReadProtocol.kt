/*
 * Tells the socket reader the frame layout: a fixed 8-byte header, then a body whose length is
 * taken from the header plus one extra byte.
 */
package com.ralsaren.cn.socket

import com.base.library.util.Logger
import com.ralsaren.cn.socket.utils.getDataLength
import com.xuhao.didi.core.protocol.IReaderProtocol
import java.nio.ByteOrder

class ReadProtocol : IReaderProtocol {
    /**
     * 读取数据长度
     */
    override fun getBodyLength(header: ByteArray?, byteOrder: ByteOrder?): Int {
        // A null header leaves this at 0, so no body is read.
        var length = 0
        header?.let {
            var bodyLength = it.getDataLength()
            Logger.log("EncryptSocketService getBodyLength $bodyLength")
            // 在数据长度之外多读取1字节
            length = ++bodyLength
        }
        return length
    }

    /**
     * 读取头长度
     */
    override fun getHeaderLength(): Int {
        return 8
    }
}
