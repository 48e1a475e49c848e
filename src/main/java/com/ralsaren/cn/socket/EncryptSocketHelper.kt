package com.ralsaren.cn.socket

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.base.library.util.Logger

fun Context.sendEncryptBroadcast(broadEnum: EncryptSocketHelper.EncryptBroadEnum, extras: Bundle? = null) {
    Logger.log("sendEncryptBroadcast " + broadEnum.value)
    val intent = Intent(broadEnum.value)
    extras?.let {
        intent.putExtras(extras)
    }
    sendBroadcast(intent)
}
