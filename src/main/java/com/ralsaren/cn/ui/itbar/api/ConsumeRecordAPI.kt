package com.ralsaren.cn.ui.itbar.api

/**
 * 消费记录
 */
interface ConsumeRecordAPI {
}
