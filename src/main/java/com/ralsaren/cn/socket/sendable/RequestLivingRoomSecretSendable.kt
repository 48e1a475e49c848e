/*
 * Carries a request to join a group with its private details: parse passes the own key, the user
 * key, the space id and the public key to putDataByte with type 8. decode reads them back from a
 * body in the same order.
 */
package com.ralsaren.cn.socket.sendable

import com.ralsaren.cn.socket.base.IDecodable
import com.ralsaren.cn.socket.bean.Md5PbKey
import com.ralsaren.cn.socket.bean.PublicKey
import com.ralsaren.cn.socket.bean.SpaceId
import com.ralsaren.cn.socket.utils.parseToString
import com.ralsaren.cn.socket.utils.putDataByte
import com.xuhao.didi.core.iocore.interfaces.ISendable

/**
 * description: 申请加入群聊的私密信息
 *
 */
class RequestLivingRoomSecretSendable(
    val selfMd5: Md5PbKey,
    val userMd5: Md5PbKey,
    val spaceId: SpaceId,
    val pbKey: PublicKey
) : ISendable {

    override fun parse(): ByteArray {
        return putDataByte(8.toShort(), selfMd5, userMd5, spaceId, pbKey).array()
    }

    companion object : IDecodable<RequestLivingRoomSecretSendable> {

        override fun decode(headerByteArray: ByteArray?, bodyByteArray: ByteArray): RequestLivingRoomSecretSendable {
            // Each field starts where the fixed-width ones before it end; the second one, read
            // into beKickoutMd5, becomes userMd5.
            val md5 = Md5PbKey("")
            md5.value = bodyByteArray.parseToString(0, md5.fixedLength)

            val beKickoutMd5 = Md5PbKey("")
            beKickoutMd5.value = bodyByteArray.parseToString(md5.fixedLength, beKickoutMd5.fixedLength)

            val spaceId = SpaceId("")
            spaceId.value = bodyByteArray.parseToString(md5.fixedLength + beKickoutMd5.fixedLength,
                    spaceId.fixedLength)

            // The public key's offset is the sum of the three widths before it, so changing any
            // field width shifts this offset.
            val pbKey = PublicKey("")
            pbKey.value = bodyByteArray.parseToString(md5.fixedLength + beKickoutMd5.fixedLength +
                    spaceId.fixedLength, pbKey.fixedLength)

            return RequestLivingRoomSecretSendable(md5, beKickoutMd5, spaceId, pbKey)
        }
    }
}
