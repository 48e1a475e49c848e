/*
 * Requires each implementer to report one fixed length that bounds its data.
 */
package com.ralsaren.cn.socket.base

/**
 * 描述：一个固定长度返回数据的接口，比如字符串，数组等使用时必须指定长度，确定边界
 */
interface IFixedLength {

    val fixedLength: Int
}
