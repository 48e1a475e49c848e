/*
 * Reports a long-pressed chat record to the given callback and returns true, so the long press
 * counts as consumed.
 */
package com.ralsaren.cn.ui.chat.adapter

import android.view.View
import com.ralsaren.greendao.model.ChatRecordModel

internal class RecordLongClickListener(private val callback: (ChatRecordModel) -> Unit, private val model: ChatRecordModel) : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {
        callback(model)
        return true
    }
}
