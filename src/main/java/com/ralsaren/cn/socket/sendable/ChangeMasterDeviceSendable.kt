/*
 * Encodes and decodes a socket message that names a new master device through three fields: a
 * sender Md5PbKey, a receiver Md5PbKey and the new master's PublicKey. parse writes them with
 * putDataByte under code 136. The companion decode reads the same three fields back in the same
 * order, and each takes its own fixedLength bytes.
 */
package com.ralsaren.cn.socket.sendable

import com.ralsaren.cn.socket.base.IDecodable
import com.ralsaren.cn.socket.bean.Md5PbKey
import com.ralsaren.cn.socket.bean.PublicKey
import com.ralsaren.cn.socket.utils.parseToString
import com.ralsaren.cn.socket.utils.putDataByte
import com.xuhao.didi.core.iocore.interfaces.ISendable

class ChangeMasterDeviceSendable(val md5: Md5PbKey, val recvMD5: Md5PbKey, val newMasterPbkey : PublicKey):
        ISendable {
    override fun parse(): ByteArray =
        putDataByte(136.toShort(), md5, recvMD5, newMasterPbkey).array()



    companion object : IDecodable<ChangeMasterDeviceSendable> {
        override fun decode(headerByteArray: ByteArray?, bodyByteArray: ByteArray): ChangeMasterDeviceSendable {
            // currentOffset moves forward by each field's fixedLength. The body must therefore
            // hold md5, then recvMD5, then the new master key, with no gaps between them.
            var currentOffset = 0
            val md5 = Md5PbKey("").apply {
                this.value = bodyByteArray.parseToString(currentOffset, fixedLength)
                currentOffset += fixedLength
            }
            val recvMd5 = Md5PbKey("").apply {
                this.value = bodyByteArray.parseToString(currentOffset, fixedLength)
                currentOffset += fixedLength
            }
            val masterDevice = PublicKey("").apply {
                this.value = bodyByteArray.parseToString(currentOffset, fixedLength)
                currentOffset += fixedLength
            }
            return ChangeMasterDeviceSendable(md5,recvMd5,masterDevice)
        }

    }
}
