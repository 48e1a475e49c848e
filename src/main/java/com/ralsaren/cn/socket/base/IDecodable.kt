package com.ralsaren.cn.socket.base

/**
 * 描述：可解码接口类，为了处理不同类型的返回处理
 */
interface IDecodable<T> {

    /**
     * 对结果进行解析，由使用者自定义解析方式
     */
    fun decode(headerByteArray: ByteArray?, bodyByteArray: ByteArray): T
}
