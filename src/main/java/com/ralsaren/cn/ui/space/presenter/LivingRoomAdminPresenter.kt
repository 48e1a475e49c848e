/*
 * Loads a space's permission members, gives each an uppercase index letter taken from its friend
 * remark or nickname, sorts them off the main thread, and then hands the list and its distinct
 * letters to the view. Two more requests mark selected members, or all members, as wardens and
 * report the result to the view. Requests go through subscribeWithCallbacks on mApi. The loading
 * dialog is hidden in both callbacks, except in the member load, which touches the dialog only
 * when isShowLoading is true.
 */
package com.ralsaren.cn.ui.space.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.ui.space.api.LivingRoomAdminstratorsAPI
import com.ralsaren.cn.ui.space.view.ILivingRoomAdminstratorsView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.widget.sidebar.LetterComparator
import com.ralsaren.cn.widget.sidebar.PinyinConverter
import com.ralsaren.greendao.model.FriendInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections

class LivingRoomAdminPresenter : BasePresenter2<LivingRoomAdminstratorsAPI, ILivingRoomAdminstratorsView>() {

    private val pageSize = 30

    fun loadSpacePermissionMembers(
        spaceId: String,
        pageIndex: Int = 1,
        allOrAdmin: Int = 0,
        size: Int = pageSize,
        userId: String = AppUtils.getUserId(),
        friendMarkMap: Map<String, FriendInfo>?,
        isShowLoading: Boolean = true
    ) {
        if (isShowLoading) {
            getIBaseView()?.showLoadingDialog()
        }
        val params = mutableMapOf(
            "spaceId" to spaceId,
            "userId" to userId,
            "pageNo" to pageIndex.toString(),
            "pageSize" to size.toString(),
            "isPage" to allOrAdmin.toString()
        )
        subscribeWithCallbacks(mApi.getSpacePermissionMember(params), onSuccess = { response ->
            sortFriends(friendMarkMap, response.data ?: ArrayList()) {
                if (isShowLoading) {
                    getIBaseView()?.hideLoadDialog()
                }
                getIBaseView()?.getFriendSuccess(response.data ?: ArrayList())
            }
        }, onError = { msg, code ->
            if (isShowLoading) {
                getIBaseView()?.hideLoadDialog()
                getIBaseView()?.showErrorInfo(msg, code)
            }
        })
    }

    /**
     * position is used only in the failure callback, to tell the view which row the request was
     * for.
     */
    fun setWardens(spaceId: String, statusCode: Int, userIds: String, position: Int) {
        getIBaseView()?.showLoadingDialog()
        val params: MutableMap<String, String> = mutableMapOf("spaceId" to spaceId, "userIds" to userIds, "statusCode" to statusCode.toString())
        subscribeWithCallbacks(mApi.setWarden(params), onSuccess = {
            getIBaseView()?.hideLoadDialog()
            getIBaseView()?.setWardenSuccess(statusCode, userIds)
        }, onError = { msg, code ->
            getIBaseView()?.hideLoadDialog()
            getIBaseView()?.setWardenFailed(msg, position)
        })
    }

    fun setAllWardens(spaceId: String, statusCode: Int, userId: String) {
        getIBaseView()?.showLoadingDialog()
        val params: MutableMap<String, String> = mutableMapOf("spaceId" to spaceId, "userId" to userId, "statusCode" to statusCode.toString())
        subscribeWithCallbacks(mApi.setAllWarden(params), onSuccess = {
            getIBaseView()?.hideLoadDialog()
            getIBaseView()?.setAllWardenSuccess(statusCode)
        }, onError = { msg, code ->
            getIBaseView()?.hideLoadDialog()
            getIBaseView()?.setAllWardenFailed(msg)
        })
    }

    private val letterComparator = LetterComparator()

    /**
     * datas is sorted in place by Collections.sort, so callers must pass a list that can be
     * changed. body runs on the main thread after the sidebar letters are set.
     */
    fun sortFriends(friendMarkMap: Map<String, FriendInfo>?, datas: List<FriendModel>, body: () -> Unit) {
        GlobalScope.launch {
            val result = async {
                assignLetters(friendMarkMap, datas)
                Collections.sort(datas, letterComparator)
                return@async datas
            }
            withContext(Dispatchers.Main) {
                val sortedFriends = result.await()
                applySideBarLetters(sortedFriends)
                body()
            }
        }
    }

    private fun assignLetters(friendMarkMap: Map<String, FriendInfo>?, datas: List<FriendModel>) {
        for (item in datas) {
            // A missing map or a missing entry sets friendMark to null, which overwrites any
            // earlier remark on the item.
            val friendInfo = friendMarkMap?.get(item.userId)
            item.friendMark = friendInfo?.friendMark
            val stickyName = if (item.friendMark.isNullOrBlank()) {
                // 未备注, 用原名
                item.nickname
            } else {
                // 已备注, 用备注名
                item.friendMark
            }
            val pinyin = PinyinConverter.toPinyin(stickyName)
            if (!pinyin.isNullOrEmpty()) {
                // If the pinyin starts with "b", the letter is "B". If it starts with "3" or a
                // symbol, or the pinyin is empty, the letter is "#".
                val firstLetter = pinyin.substring(0, 1).toUpperCase()
                if (firstLetter.matches(Regex("[A-Z]"))) {
                    item.letters = firstLetter.toUpperCase()
                } else {
                    item.letters = "#"
                }
            } else {
                item.letters = "#"
            }
        }
    }

    private fun applySideBarLetters(sortedFriends: List<FriendModel>) {
        // The map keys remove duplicate letters. mutableMapOf keeps insertion order, so the
        // letters follow the sorted order.
        val tmp = mutableMapOf<String, String>()
        for (item in sortedFriends) {
            tmp[item.letters] = item.letters
        }
        val letters = tmp.keys.toTypedArray()
        // An empty list sends no sidebar update, so the view keeps its previous letters.
        if (letters.isNotEmpty()) {
            getIBaseView()?.setSideBarText(letters)
        }
    }
}
