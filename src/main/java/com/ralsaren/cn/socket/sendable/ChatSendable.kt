/*
 * Turns a stored chat record into a socket packet: parse moves mentioned receivers to the front,
 * counts their keys and flattens all receiver keys. It writes those keys after three shorts, the
 * space id and the sender key, with the whole record as the JSON body.
 */
package com.ralsaren.cn.socket.sendable

import com.ralsaren.cn.bean.UserMd5Bean
import com.ralsaren.cn.socket.bean.Md5PbKey
import com.ralsaren.cn.socket.bean.SpaceId
import com.ralsaren.cn.socket.utils.putDataByte
import com.ralsaren.cn.socket.utils.toFixedByteArray
import com.ralsaren.cn.utils.JsonUtils
import com.ralsaren.greendao.model.ChatRecordModel
import com.xuhao.didi.core.iocore.interfaces.ISendable

class ChatSendable(
    private val msgType: Short,
    private val md5: Md5PbKey,
    private val recvUserMd5BeanList: List<UserMd5Bean>,
    private val model: ChatRecordModel
) : ISendable {

    override fun parse(): ByteArray {
        val atString = model.atUids
        // Blank entries are dropped, so "a,,b" yields a and b; a null atUids leaves the list null,
        // and then nobody counts as mentioned.
        val atUseIdList = atString?.split(",")?.filter { it.isNotBlank() }
        val spaceId = model.spaceId
        val spaceIdData = SpaceId(spaceId)

        // 接收人列表艾特的人至前面
        (recvUserMd5BeanList as MutableList<UserMd5Bean>).sortWith { key1, key2 ->
            val num1 = if (atUseIdList?.contains(key1?.userId) == true) -1 else 1
            val num2 = if (atUseIdList?.contains(key2?.userId) == true) -1 else 1
            // Mentioned receivers compare as -1 and others as 1; the sort is stable and works on
            // the caller's list, so each group keeps its order and the first atCount keys
            // flattened below belong to mentioned users.
            num1.compareTo(num2)
        }

        // at 的人数
        val atList = recvUserMd5BeanList.filter { atUseIdList?.contains(it.userId) == true }
        // Counts keys, not users: a mentioned user with two keys adds 2.
        var atCount1 = 0
        atList.forEach {
            atCount1 += it.md5List?.size ?: 0
        }
        val atCount = atCount1.toShort()

        val recvUserMd5List = mutableListOf<Md5PbKey>()
        recvUserMd5BeanList.forEach {
            it.md5List?.let { list -> recvUserMd5List.addAll(list) }
        }
        val recvUserCount = recvUserMd5List.size + 1

        val chatInfo = JsonUtils.toJson2(model)
        val body = chatInfo.toByteArray()

        val bodyLength = md5.fixedLength +
                6 +
                spaceIdData.fixedLength +
                recvUserMd5List.size * md5.fixedLength +
                body.size

        return putDataByte(bodyLength, 352.toShort()) {
            putShort(msgType)
            putShort(recvUserCount.toShort())
            putShort(atCount)
            put(spaceIdData.toFixedByteArray())
            put(md5.toFixedByteArray())
            recvUserMd5List.forEach {
                put(it.toFixedByteArray())
            }
            put(body)
        }.array()
    }

}
