/*
 * Passes a URL tapped in a left-side chat row to the adapter's link-click handler, if one is set.
 */
package com.ralsaren.cn.ui.chat.adapter

internal class LeftHolderCallback(private val holder: ChatRoomAdapter.LeftHolder) : Function1<String, Unit> {
    override fun invoke(url: String) {
        with(holder) {
            adapter.getOnLinkClick()?.invoke(url)
        }
    }
}
