/*
 * Turns a chat event into a socket packet: parse flattens every receiver's MD5 keys and serializes
 * at most one container bean to JSON as the body. It then writes three shorts, the space id, the
 * sender key, the receiver keys and the body through putDataByte, whose declared length is
 * computed beforehand.
 */
package com.ralsaren.cn.socket.sendable

import com.ralsaren.cn.bean.UserMd5Bean
import com.ralsaren.cn.socket.bean.ChatResponseContainer
import com.ralsaren.cn.socket.bean.Md5PbKey
import com.ralsaren.cn.socket.bean.SpaceId
import com.ralsaren.cn.socket.utils.putDataByte
import com.ralsaren.cn.socket.utils.toFixedByteArray
import com.ralsaren.cn.utils.JsonUtils
import com.xuhao.didi.core.iocore.interfaces.ISendable

class ChatMsgSendable(
    private val msgType: Short,
    private val spaceId: String,
    private val md5: Md5PbKey,
    private val recvUserMd5BeanList: List<UserMd5Bean>,
    private val chatContainer: ChatResponseContainer? = null
) : ISendable {

    override fun parse(): ByteArray {
        val spaceIdData = SpaceId(spaceId)

        val recvUserMd5List = mutableListOf<Md5PbKey>()
        recvUserMd5BeanList.forEach {
            it.md5List?.let { list -> recvUserMd5List.addAll(list) }
        }
        // Adds one for the sender key, which is written before the receivers: beans holding 2 and
        // 1 keys give 3 keys and a count of 4, and beans whose md5List is null add nothing.
        val recvUserCount = recvUserMd5List.size + 1

        var chatInfo: String? = null
        // Branch order sets priority, so only the first non-null bean is serialized; with no
        // container, or with every bean null, the body stays null and is left out of both the
        // length and the packet.
        when {
            chatContainer?.spaceInfoBean != null -> chatInfo = JsonUtils.toJson2(chatContainer.spaceInfoBean)
            chatContainer?.spaceThemeBean != null -> chatInfo = JsonUtils.toJson2(chatContainer.spaceThemeBean)
            chatContainer?.spaceDeleteChatBean != null -> chatInfo = JsonUtils.toJson2(chatContainer.spaceDeleteChatBean)
            chatContainer?.spaceUserInfoBean != null -> chatInfo = JsonUtils.toJson2(chatContainer.spaceUserInfoBean)
            chatContainer?.permissionBean != null -> chatInfo = JsonUtils.toJson2(chatContainer.permissionBean)
            chatContainer?.administratorPermissionBean != null -> chatInfo = JsonUtils.toJson2(chatContainer.administratorPermissionBean)
            chatContainer?.model != null -> chatInfo = JsonUtils.toJson2(chatContainer.model)
        }
        val body = chatInfo?.toByteArray()

        // The 6 covers the three shorts written first, and each receiver key is counted at the
        // sender key's fixed length.
        val bodyLength = md5.fixedLength +
                6 +
                spaceIdData.fixedLength +
                recvUserMd5List.size * md5.fixedLength +
                (body?.size ?: 0)

        return putDataByte(bodyLength, 352.toShort()) {
            putShort(msgType)
            putShort(recvUserCount.toShort())
            putShort(0)
            put(spaceIdData.toFixedByteArray())
            put(md5.toFixedByteArray())
            recvUserMd5List.forEach {
                put(it.toFixedByteArray())
            }
            if (body != null) {
                put(body)
            }
        }.array()
    }
}
