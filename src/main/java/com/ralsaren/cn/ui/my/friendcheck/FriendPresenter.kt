/*
 * Fetches the user's friend list, then off the main thread sets each friend's note and index
 * letter and sorts the list in place. loadFriends shows the loading dialog. FriendCallback hides
 * it on failure, or hands the list to sortFriendsAsync, which on the main thread sets the side bar
 * letters before the list reaches the view.
 */
package com.ralsaren.cn.ui.my.friendcheck

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.my.api.FriendAPI
import com.ralsaren.cn.ui.my.view.IFriendView
import com.ralsaren.cn.widget.sidebar.LetterComparator
import com.ralsaren.cn.widget.sidebar.PinyinConverter
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.ralsaren.greendao.biz.FriendInfoBiz
import java.util.Collections
import java.util.LinkedHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FriendPresenter:BasePresenter2<FriendAPI,IFriendView>() {


    private var adapter:LetterComparator = LetterComparator()
    fun loadFriends(){
        iBaseView.showLoadingDialog()
        val param = CommonConfigBiz.getInstance().getStringCommonConfig("user_id")
        subscribe(getApi().getFriends( param),FriendCallback())
    }

    inner class FriendCallback:ResponseSubscriber<BaseResponse<List<FriendModel>>>(){
        override fun onSuccess(response: BaseResponse<List<FriendModel>>) {
            val datas = response.data
            // datas is the same object as response.data, so the view receives the list already
            // sorted in place.
            sortFriendsAsync(datas) {
                iBaseView.getFriendSuccess(response.data)
                iBaseView.hideLoadDialog()
            }

        }

        override fun onFailure(msg: String?, code: Int) {
            iBaseView.showErrorInfo(msg, code)
            iBaseView.hideLoadDialog()
        }
    }

    private fun assignLetters(list: List<FriendModel>) {
        val infoMap = FriendInfoBiz.getInstance().queryForMap()

        // 设置字母,包括备注一并套用排序逻辑
        for (i in 0 until list.size) {
            val friend = list[i]

            // The note always comes from the local map keyed by friend id and replaces any server
            // value; a missing map or entry sets it to null.
            friend.friendMark = (if ((infoMap != null)) infoMap[friend.id]?.friendMark else null)

            val name: String?
            name = PinyinConverter.toPinyin(if (friend.friendMark.isNullOrEmpty()) friend.nickname else friend.friendMark)

            // A converted name "abc" gives letter "A"; "9abc", an empty name or a null name gives
            // "#".
            if (name != null && name.length > 0) {
                val letter = name.substring(0, 1).toUpperCase()
                if (letter.matches("[A-Z]".toRegex())) {
                    friend.letters = letter.toUpperCase()
                } else {
                    friend.letters = "#"
                }
            } else {
                friend.letters = "#"
            }
        }
    }


    fun sortFriendsAsync(datas: List<FriendModel>, body: () -> Unit) {
        GlobalScope.launch {
            // Runs on GlobalScope's default dispatcher, so the database query and the sort stay
            // off the main thread; view calls wait for withContext(Main).
            val t = async {
                assignLetters(datas)
                Collections.sort(datas, adapter)
                datas
            }
            withContext(Dispatchers.Main){
                showSideBar(t.await())
                body()
            }
        }
    }

    private fun showSideBar(list: List<FriendModel>) {
        // LinkedHashMap drops repeated letters but keeps first-seen order, so sorted letters A, A,
        // B, # yield [A, B, #].
        val map = LinkedHashMap<String,String>()
        list.forEach {
            map[it.letters] = it.letters
        }
        iBaseView.setSideBarText(map.keys.toTypedArray())
    }

}
