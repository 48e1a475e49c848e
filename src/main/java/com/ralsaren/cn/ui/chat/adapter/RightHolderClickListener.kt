/*
 * Debounces taps on a sent chat row's control. The tap then either toggles the row's selection or
 * resends the row's item through the adapter.
 */
package com.ralsaren.cn.ui.chat.adapter

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.ralsaren.cn.extend.lastClickTime
import com.ralsaren.cn.extend.setLastClickTime

class RightHolderClickListener(val target: View, val time: Long, val holder: ChatRoomAdapter.RightHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        val nowTimeMillis = System.currentTimeMillis()
        // Taps that come less than time ms after the last accepted tap on this view are dropped;
        // Checkable views skip this check.
        if (nowTimeMillis - target.lastClickTime > time || target is Checkable) {
            target.setLastClickTime(nowTimeMillis)
            val imageView = target as ImageView
            // In select mode the tap toggles the row's delete-choice mark; otherwise it clears any
            // text selection and hands the row's item to the resend handler.
            if (holder.adapter.isSelectMode) {
                holder.adapter.toggleItemSelection(holder.adapterPosition, holder.ivRightChooseDelete)
            } else {
                holder.adapter.getTextHelper()?.clearSelection()
                holder.adapter.getOnResendClick()?.invoke(holder.adapter.getItem(holder.adapterPosition))
            }
        }
    }
}
