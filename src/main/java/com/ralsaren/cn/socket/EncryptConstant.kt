package com.ralsaren.cn.socket

import java.nio.ByteOrder

/**
 * 加密长连接的公共常量
 */
object EncryptConstant {

    /** 帧头、长度和消息体读写都用的字节序 */
    val defaultByteOrder: ByteOrder = ByteOrder.BIG_ENDIAN
}
