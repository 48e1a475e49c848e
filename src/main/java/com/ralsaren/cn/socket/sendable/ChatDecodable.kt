/*
 * Decodes a chat socket body into a ChatDecodable. The body starts with a fixed binary prefix: a
 * two-byte message type, a SpaceId, sender and receiver Md5PbKey values and a one-byte @ flag.
 * These are read in that order as currentOffset moves past each one, and an optional JSON payload
 * follows. The message type then decides which bean, if any, the JSON is parsed into, and that
 * bean is stored in one field of a ChatResponseContainer.
 */
package com.ralsaren.cn.socket.sendable

import com.ralsaren.cn.socket.base.IDecodable
import com.ralsaren.cn.socket.bean.AdministratorPermissionBean
import com.ralsaren.cn.socket.bean.ChatResponseContainer
import com.ralsaren.cn.socket.bean.Md5PbKey
import com.ralsaren.cn.socket.bean.PermissionBean
import com.ralsaren.cn.socket.bean.SpaceDeleteChatBean
import com.ralsaren.cn.socket.bean.SpaceId
import com.ralsaren.cn.socket.bean.SpaceInfoBean
import com.ralsaren.cn.socket.bean.SpaceThemeBean
import com.ralsaren.cn.socket.bean.SpaceUserInfoBean
import com.ralsaren.cn.socket.chat.ChatConstant
import com.ralsaren.cn.socket.utils.getDataLength
import com.ralsaren.cn.socket.utils.parseToByte
import com.ralsaren.cn.socket.utils.parseToShort
import com.ralsaren.cn.socket.utils.parseToString
import com.ralsaren.cn.socket.utils.splitSpaceId
import com.ralsaren.cn.utils.JsonUtils
import com.ralsaren.greendao.model.ChatRecordModel

/**
 * Describe:聊天Body
 */
class ChatDecodable(val msgType: Short
                         , val spaceId: SpaceId
                         , val sendMd5: Md5PbKey?
                         , val recvMd5: Md5PbKey?
                         , val isAt: Boolean
                         , val container: ChatResponseContainer) {
    companion object : IDecodable<ChatDecodable> {

        override fun decode(headerByteArray: ByteArray?, bodyByteArray: ByteArray): ChatDecodable {
            var currentOffset = 0
            // The type comes from the first two bytes, so the offset moves by 2.
            val msgType = bodyByteArray.parseToShort(currentOffset)
            currentOffset += 2
            val spaceId = SpaceId("").apply {
                // The id is read with splitSpaceId rather than parseToString, but it still uses
                // exactly fixedLength bytes.
                value = bodyByteArray.splitSpaceId(currentOffset)
                currentOffset += fixedLength
            }
            val sendMd5 = Md5PbKey("").apply {
                this.value = bodyByteArray.parseToString(currentOffset, fixedLength)
                currentOffset += fixedLength
            }
            val recvMD5 = Md5PbKey("").apply {
                this.value = bodyByteArray.parseToString(currentOffset, fixedLength)
                currentOffset += fixedLength
            }
            // isAt is true only when this byte equals 1; any other value reads as false.
            val isAt = bodyByteArray.parseToByte(currentOffset) == 1.toByte()
            currentOffset++
            val json = headerByteArray?.let {
                // The header's data length is taken as the whole body length, so the JSON is
                // whatever remains. For example, with a reported 150 and the fixed fields ending
                // at 100, the JSON is the last 50 bytes. Without a header, json stays null.
                val jsonLength = it.getDataLength() - currentOffset
                bodyByteArray.parseToString(currentOffset, jsonLength)
            }?.let { if(it.isNullOrBlank()) null else it }
            return ChatDecodable(msgType
                    , spaceId
                    , sendMd5
                    , recvMD5
                    , isAt
                    , when (msgType) {

                // These types carry no payload. Any code not listed, including SEND_CHAT and
                // RECV_CHAT, also gets an empty container.
                ChatConstant.MSG_CREATE_SPACE,
                ChatConstant.MSG_DELETE_SPACE,
                ChatConstant.MSG_LIVE_START,
                ChatConstant.MSG_LIVE_OVER -> ChatResponseContainer()
                ChatConstant.MSG_EDIT_SPACE -> ChatResponseContainer(spaceThemeBean = json?.let { JsonUtils.fromJson2(it, SpaceThemeBean::class.java) })

                ChatConstant.MSG_SEND_CHAT -> ChatResponseContainer(model = json?.let { JsonUtils.fromJson2(it, ChatRecordModel::class.java) })
                ChatConstant.MSG_USER_QUIT_SPACE -> ChatResponseContainer(spaceInfoBean = json?.let { JsonUtils.fromJson2(it, SpaceInfoBean::class.java) })
                // Adding and removing members share one bean that holds the affected user ids.
                ChatConstant.MSG_SPACE_DELETE_MEMBER, ChatConstant.MSG_SPACE_ADD_MEMBER ->ChatResponseContainer(spaceUserInfoBean = json?.let { JsonUtils.fromJson2(it, SpaceUserInfoBean::class.java) })

                ChatConstant.MSG_PERMISSION_CHANGE -> ChatResponseContainer(permissionBean = json?.let { JsonUtils.fromJson2(it, PermissionBean::class.java) })
                ChatConstant.MSG_ADMIN_CHANGE -> ChatResponseContainer(administratorPermissionBean = json?.let { JsonUtils.fromJson2(it, AdministratorPermissionBean::class.java) })
                ChatConstant.MSG_SPACE_DELETE_CHAT -> ChatResponseContainer(spaceDeleteChatBean = json?.let { JsonUtils.fromJson2(it, SpaceDeleteChatBean::class.java) })


                else -> ChatResponseContainer()

            })

        }

    }
}
