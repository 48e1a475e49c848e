/*
 * Reports whether the phone is ringing or off-hook; false without a telephony service.
 */
package com.ralsaren.cn.extend

import android.content.Context
import android.telephony.TelephonyManager

fun Context.isInCall(): Boolean {
    val phone = getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    val state = phone?.callState
    return ((2 == state) || (1 == state))
}
