package com.ralsaren.cn.socket.bean

import com.ralsaren.cn.socket.base.BaseSocketData

class SpaceId(value: String) : BaseSocketData(value) {

    override fun getFixedLength(): Int {
        // Every space id value is declared with a length of 60.
        return 60
    }
}
