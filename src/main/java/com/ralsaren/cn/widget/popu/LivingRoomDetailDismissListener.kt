/*
 * Forwards a popup's dismiss event to an optional callback, and does nothing when it is null.
 */
package com.ralsaren.cn.widget.popu

import android.widget.PopupWindow

class LivingRoomDetailDismissListener(private val onDismissCallback: (() -> Unit)?) :
    PopupWindow.OnDismissListener {
    override fun onDismiss() {
        onDismissCallback?.invoke()
    }
}
