/*
 * Builds and reads the message of type 54, which holds a sender key and a receiver key at fixed
 * widths, followed by optional text. parse writes them in that order, with the text as UTF-8.
 * decode reads the two keys back at a running offset. It then takes the remaining bytes as text,
 * decrypts that text and maps it to a ScanPwdBean.
 */
package com.ralsaren.cn.socket.sendable

import com.ralsaren.cn.socket.base.IDecodable
import com.ralsaren.cn.socket.bean.Md5PbKey
import com.ralsaren.cn.socket.bean.ScanPwdBean
import com.ralsaren.cn.socket.secret.RSASecretUtils
import com.ralsaren.cn.socket.utils.getDataLength
import com.ralsaren.cn.socket.utils.parseToString
import com.ralsaren.cn.socket.utils.putDataByte
import com.ralsaren.cn.socket.utils.toFixedByteArray
import com.ralsaren.cn.utils.JsonUtils
import com.xuhao.didi.core.iocore.interfaces.ISendable

class ScanSendSpacePwdSendable(val md5: Md5PbKey, val recvMd5: Md5PbKey, val pwdBean: ScanPwdBean? = null, val secretJsonStr: String? = null) : ISendable {
    override fun parse(): ByteArray {
        return putDataByte(
            54.toShort(),
            md5.toFixedByteArray(),
            recvMd5.toFixedByteArray(),
            secretJsonStr?.toByteArray(Charsets.UTF_8)

        ).array()

    }

    companion object : IDecodable<ScanSendSpacePwdSendable> {

        override fun decode(
            headerByteArray: ByteArray?,
            bodyByteArray: ByteArray
        ): ScanSendSpacePwdSendable {
            var creDataIndex = 0

            val md5 = Md5PbKey("")
            md5.value = bodyByteArray.parseToString(creDataIndex, md5.fixedLength)
            creDataIndex += md5.fixedLength
            val recvMd5 = Md5PbKey("")
            recvMd5.value = bodyByteArray.parseToString(creDataIndex, recvMd5.fixedLength)
            creDataIndex += recvMd5.fixedLength

            // The text length is the header's data length minus the bytes already read. For
            // example, two 32-byte keys and a reported length of 80 leave 16 bytes. A null header
            // or blank text gives null and no bean.
            val jsonStr = headerByteArray?.getDataLength()?.minus(creDataIndex)
                ?.let { bodyByteArray.parseToString(creDataIndex, it) }?.takeIf { !it.isBlank() }
            val pwdBean = ScanPwdBean::class.java
            val bean = jsonStr?.let { JsonUtils.fromJson2(RSASecretUtils.decryptLivingRoomSecret(it), pwdBean) }
            return ScanSendSpacePwdSendable(
                md5, recvMd5, bean
            )
        }
    }
}
