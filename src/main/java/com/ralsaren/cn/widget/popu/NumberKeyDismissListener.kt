/*
 * Relays a popup's dismiss event to an optional callback; null means nothing is called.
 */
package com.ralsaren.cn.widget.popu

import android.widget.PopupWindow

class NumberKeyDismissListener(private val onDismissCallback: (() -> Unit)?) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        onDismissCallback?.invoke()
    }
}
