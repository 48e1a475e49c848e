/*
 * Builds and reads the message of type 1544, which holds a sender key, a receiver key and a space
 * id at fixed widths, followed by an optional secret string. decode walks the body with one
 * running offset in the same order that parse writes the fields. Any change to the field order
 * must be made in both.
 */
package com.ralsaren.cn.socket.sendable

import com.ralsaren.cn.socket.base.IDecodable
import com.ralsaren.cn.socket.bean.Md5PbKey
import com.ralsaren.cn.socket.bean.SpaceId
import com.ralsaren.cn.socket.utils.getDataLength
import com.ralsaren.cn.socket.utils.parseToString
import com.ralsaren.cn.socket.utils.putDataByte
import com.ralsaren.cn.socket.utils.toFixedByteArray
import com.xuhao.didi.core.iocore.interfaces.ISendable

class SendLivingRoomSecretSendable(
    val md5: Md5PbKey,
    val recvMd5: Md5PbKey,
    val spaceId: SpaceId,
    val secret: String?
) : ISendable {
    override fun parse(): ByteArray {
        return putDataByte(
            1544.toShort(),
            md5.toFixedByteArray(),
            recvMd5.toFixedByteArray(),
            spaceId.toFixedByteArray(),
            secret?.toByteArray(Charsets.UTF_8)
        ).array()
    }

    companion object : IDecodable<SendLivingRoomSecretSendable> {

        override fun decode(
            headerByteArray: ByteArray?,
            bodyByteArray: ByteArray
        ): SendLivingRoomSecretSendable {
            var creDataIndex = 0

            val md5 = Md5PbKey("")
            md5.value = bodyByteArray.parseToString(creDataIndex, md5.fixedLength)
            creDataIndex += md5.fixedLength
            val recvMd5 = Md5PbKey("")
            recvMd5.value = bodyByteArray.parseToString(creDataIndex, recvMd5.fixedLength)
            creDataIndex += recvMd5.fixedLength

            val spaceId = SpaceId("")
            spaceId.value = bodyByteArray.parseToString(
                creDataIndex,
                spaceId.fixedLength
            )
            creDataIndex += spaceId.fixedLength

           // The secret runs from the end of the space id up to the header's reported data length.
           // It is kept raw, neither decrypted nor checked for blank. It is null when the header
           // is null.
           val secret = headerByteArray?.getDataLength()?.minus(creDataIndex)
                ?.let { bodyByteArray.parseToString(creDataIndex, it) }


            return SendLivingRoomSecretSendable(
                md5,
                recvMd5,
                spaceId,
                secret
            )
        }
    }
}
