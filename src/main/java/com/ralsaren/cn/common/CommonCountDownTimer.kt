/*
 * Runs a resend-code countdown on a TextView. On each tick it disables the view and shows the
 * remaining whole seconds. When the timer finishes it enables the view again, shows the resend
 * text and calls the optional finish hook.
 */
package com.ralsaren.cn.common

import android.os.CountDownTimer
import android.widget.TextView
import com.ralsaren.cn.R

/**
 * @desc 统一的倒计时
 */
class CommonCountDownTimer(var textView: TextView, var millisInFuture: Long, var countDownInterval: Long) :
    CountDownTimer(millisInFuture, countDownInterval) {
    var onFinishClickListener: (() -> Unit)? = null
    var onStartClickListener: (() -> Unit)? = null

    override fun onFinish() {
        textView.isEnabled = true
        textView.text = textView.context.resources.getString(R.string.resend)
        onFinishClickListener?.invoke()
    }

    /**
     * The integer division truncates, so 59999 ms shows as 59. onStartClickListener runs on every
     * tick, not only the first.
     */
    override fun onTick(millisUntilFinished: Long) {
        textView.isEnabled = false
        textView.text =
            textView.context.resources.getString(R.string.send_verification_code_countdown, millisUntilFinished / 1000)
        onStartClickListener?.invoke()
    }

}
