/*
 * Carries a member's removal from a group in both directions: parse passes the sender key, the
 * removed member's key and the space id to putDataByte with type 56, and decode rebuilds them from
 * a body.
 */
package com.ralsaren.cn.socket.sendable

import com.ralsaren.cn.socket.base.IDecodable
import com.ralsaren.cn.socket.bean.Md5PbKey
import com.ralsaren.cn.socket.bean.SpaceId
import com.ralsaren.cn.socket.utils.parseToString
import com.ralsaren.cn.socket.utils.putDataByte
import com.xuhao.didi.core.iocore.interfaces.ISendable

/**
 * description: 用户被移出群聊发送的实体
 *
 */
class RemoveUserSendable(
    val md5: Md5PbKey,
    val beKickoutMd5: Md5PbKey,
    val spaceId: SpaceId
) : ISendable {

    override fun parse(): ByteArray {
        return putDataByte(56.toShort(), md5, beKickoutMd5, spaceId).array()
    }

    companion object : IDecodable<RemoveUserSendable> {

        override fun decode(headerByteArray: ByteArray?, bodyByteArray: ByteArray): RemoveUserSendable {
            // Fields sit back to back at fixed widths, in parse's order: the sender key at 0, the
            // removed key at the sender key's width, and the space id after both.
            val md5 = Md5PbKey("")
            md5.value = bodyByteArray.parseToString(0, md5.fixedLength)

            val beKickoutMd5 = Md5PbKey("")
            beKickoutMd5.value = bodyByteArray.parseToString(md5.fixedLength, beKickoutMd5.fixedLength)

            val spaceId = SpaceId("")
            spaceId.value = bodyByteArray.parseToString(md5.fixedLength +
                    beKickoutMd5.fixedLength, spaceId.fixedLength)

            return RemoveUserSendable(md5, beKickoutMd5, spaceId)
        }
    }
}
