/*
 * Contract for the main space-detail screen. It covers the living-room list, paged chat history,
 * message sending, voice recognition and playback, translation, member permissions and socket
 * state. Every member except isSocketConnected returns nothing; that one is a query answered with
 * a Boolean.
 */
package com.ralsaren.cn.ui.space.view

import android.support.annotation.StringRes
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.AdministratorPermissionBean
import com.ralsaren.cn.bean.BDDiscernResult
import com.ralsaren.cn.bean.BDTokenModel
import com.ralsaren.cn.bean.ChatRecordInfo
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.bean.LivingRoomNewBean
import com.ralsaren.cn.bean.TranslateResultInfo
import com.ralsaren.cn.bean.UserResponse
import com.ralsaren.greendao.model.ChatRecordModel

interface INewSpaceDetailView : IBaseView {
    fun getLivingRoomSuccess(list: MutableList<LivingRoomNewBean>?, isRefresh: Boolean)
    fun getChatRecordFailure()
    fun getChatRecordDataSuccess(info: ChatRecordInfo, pageUpdown: Int)
    fun getLivingRoomFailed(isRefresh: Boolean)
    fun deleteSpaceSuccess(position: Int)
    fun quitSpaceSuccess()
    fun getUserInfoSuccess(userResponse: UserResponse)
    /**
     * contentAfterAes defaults to null, so callers may leave it out; localId is also nullable.
     */
    fun sendMsgResult(model: ChatRecordModel, localId: String?, contentAfterAes: String? = null)
    fun getBDTokenSuccess(token: BDTokenModel)
    /**
     * BDDiscernSuccess and BDDiscernFail both carry msgId, which identifies the message the
     * outcome belongs to.
     */
    fun BDDiscernSuccess(result: BDDiscernResult, msgId: String)
    fun BDDiscernFail(msgId: String)
    fun setVoiceReadSuccess(msgId: String)
    fun getMemberSuccess(members: List<FriendModel>?, permissions: List<AdministratorPermissionBean>?, changePermissionId: String)
    fun translateSuccess(info: TranslateResultInfo, chatId: String)
    fun translateFailure()
    //设置彩信翻译成功
    fun settingTanslateSuccess(isSuccess: Boolean)
    //设置彩信翻译失败
    fun settingTranslateFailure()
    // 设置播放语音的方式
    fun setPlayVoiceSuccess(voicePlayType: Int)
    fun getFirstAtTimeSuccess(tieme: Long)
    fun showMsgLoading(@StringRes msg: Int)
    /**
     * isInitiator defaults to false when it is left out.
     */
    fun isPlaying(isPlaying: Boolean, isInitiator: Boolean = false)
    fun spaceDeletedOrRemove(msg: String)
    fun isSocketConnected(): Boolean
}
