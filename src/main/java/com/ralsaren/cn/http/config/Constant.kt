package com.ralsaren.cn.http.config

import com.ralsaren.cn.http.HttpConfig

/**
 * socket 地址和网吧常量；主机与 HttpConfig 相同（本机），端口可用系统属性
 * ralsaren.chat.port / ralsaren.chat.encrypt.port 改
 */
object Constant {

    /** 聊天 socket 主机 */
    val BASE_CHAT_HOST: String
        get() = HttpConfig.host

    /** 聊天 socket 端口 */
    val BASE_CHAT_PORT: String
        get() = System.getProperty("ralsaren.chat.port", "9001")

    /** 加密 socket 主机 */
    val BASE_CHAT_ENCRYPT_HOST: String
        get() = HttpConfig.host

    /** 加密 socket 端口 */
    val BASE_CHAT_ENCRYPT_PORT: String
        get() = System.getProperty("ralsaren.chat.encrypt.port", "9002")

    /** 网吧默认支付方式：1 按价格支付（GameRecordAdapter 里 payType 1 显示价格） */
    const val GAME_DEFAULT_PAY_TYPE = 1
}
