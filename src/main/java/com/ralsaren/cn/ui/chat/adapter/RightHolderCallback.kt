/*
 * Passes a URL tapped in a right-side chat row to the adapter's link-click handler, if one is set.
 */
package com.ralsaren.cn.ui.chat.adapter

internal class RightHolderCallback(val holder: ChatRoomAdapter.RightHolder) : (String) -> Unit {
    override fun invoke(url: String) {
        with(holder) {
            adapter.getOnLinkClick()?.invoke(url)
        }
    }
}
