/*
 * Receives JPush operation results; a check-tag, alias or mobile-number result that carries an
 * error code can schedule one repeat of the matching operation ten seconds later. Each such result
 * goes through processResult. That method uses hasError, isRetryAllowed and the shared
 * lastHandledTimes map, keyed by sequence number, so a sequence is retried at most once per ten
 * seconds. handleSequence maps sequences 1001, 1002 and 1003 to Analytics calls.
 */
package com.ralsaren.cn.receiver

import android.content.Context
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.ralsaren.cn.utils.Analytics
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MyJPushMessageReceiver : JPushMessageReceiver() {

    override fun onCheckTagOperatorResult(context: Context?, message: JPushMessage?) {
        super.onCheckTagOperatorResult(context, message)
        // The framework parameters are nullable, but processResult needs both values, so a null
        // here throws.
        processResult(context!!, message!!);
    }

    override fun onAliasOperatorResult(context: Context?, message: JPushMessage?) {
        super.onAliasOperatorResult(context, message)
        processResult(context!!, message!!);
    }

    override fun onMobileNumberOperatorResult(context: Context?, message: JPushMessage?) {
        super.onMobileNumberOperatorResult(context, message)
        processResult(context!!, message!!);
    }

    /**
     * Tag operation results are only passed to the superclass and are never retried.
     */
    override fun onTagOperatorResult(context: Context?, message: JPushMessage?) {
        super.onTagOperatorResult(context, message)
    }

    // 记录下处理的轮询时间 1001 1002 1003
    companion object {
        /**
         * The map lives in the companion object, so records are shared across receiver instances.
         * It maps each sequence number to the time its last retry was scheduled.
         */
        private val lastHandledTimes = mutableMapOf<Int, Long>()
    }

    /**
     * 处理 JPush 结果:
     *
     * 1.检查结果是否有错误.
     * 2.如果有错误且允许重试, 则休眠确定的时间再次请求一次; 否则从集合清除这个时间.
     *
     * @param context Context
     * @param message JPushMessage
     */
    private fun processResult(context: Context, message: JPushMessage) {
        // For example, an error at 0 s with no record is retried. A second error for that sequence
        // at 4 s finds a 4 s old record, so it is not retried and the record is removed, which
        // lets the next error retry again. A success also clears the record.
        if (hasError(message) && isRetryAllowed(message)) {
            lastHandledTimes[message.sequence] = System.currentTimeMillis()
            GlobalScope.launch {
                // The wait runs in a coroutine rather than in the receiver callback, so the
                // callback returns at once.
                Thread.sleep(10 * 1000)
                handleSequence(context, message)
            }
        } else {
            lastHandledTimes.remove(message.sequence)
        }
    }

    /**
     * 根据 sequence 重新执行对应的操作
     *
     * - 1002: 重新设置别名
     *
     * @param context Context
     * @param message JPushMessage
     */
    private fun handleSequence(context: Context, message: JPushMessage) {
        // Any other sequence number does nothing after the wait.
        when (message.sequence) {
            1001 -> Analytics.instance.action1001(context)
            1002 -> Analytics.instance.setAlias(context, message.alias)
            1003 ->  Analytics.instance.action1003(context)
        }
    }
    /**
     * 判断是否有错
     *
     * @param message JPushMessage
     * @return Boolean
     */
    private fun hasError(message: JPushMessage): Boolean {
        return message.errorCode != 0
    }

    /**
     * 判断是否可以重试:
     *
     * - [lastHandledTimes] 中没有记录: 直接返回 true
     * - 当前时间和最后一次重试时间的差值不小于 10 秒时返回 true
     *
     * @param message JPushMessage
     * @return Boolean
     */
    private fun isRetryAllowed(message: JPushMessage): Boolean {
        return if (lastHandledTimes[message.sequence] == null) {
            true
        } else {
            val lastHandled = lastHandledTimes[message.sequence]
            // The value is non-null here because the branch above handled the missing case; 10 s
            // or more since the last scheduled retry allows another.
            System.currentTimeMillis() - lastHandled!! >= 10 * 1000
        }
    }

}
