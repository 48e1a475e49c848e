/*
 * Builds the outgoing message of type 5 with the sender key, the user id and a one-byte
 * main-device flag.
 */
package com.ralsaren.cn.socket.sendable

import com.ralsaren.cn.socket.bean.Md5PbKey
import com.ralsaren.cn.socket.bean.UserId
import com.ralsaren.cn.socket.utils.putDataByte
import com.ralsaren.cn.socket.utils.toFixedByteArray
import com.ralsaren.cn.utils.store.AppSettings
import com.xuhao.didi.core.iocore.interfaces.ISendable

class UserInfoSendable(val md5: Md5PbKey, val userId: UserId) : ISendable {
    override fun parse(): ByteArray {
        return putDataByte(
            md5.fixedLength+userId.fixedLength+1,
            5.toShort()
        ){
            put(md5.toFixedByteArray())
            put(userId.toFixedByteArray())
            // 1 when this device is the main device, else 0
            put((if (AppSettings.getMIsMainEquipment()) 1 else 0).toByte())
        }.array()
    }
}
