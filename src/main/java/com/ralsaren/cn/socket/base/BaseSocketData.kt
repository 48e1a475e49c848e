package com.ralsaren.cn.socket.base

/**
 * 描述：网络请求基础模型，继承时需要提供一个 String 类型的 value
 */
abstract class BaseSocketData(var value: String) : IFixedLength
