/*
 * Receives the ids of the chat records that were deleted.
 */
package com.ralsaren.cn.ui.space.view

import com.base.library.main.mvp.view.IBaseView

interface INewSpaceDetailChatView : IBaseView {
    fun deleteChatRecordMsgsSuccess(deleteChatRecordIdsList: List<String>)
}
