/*
 * Presenter behind a friend picker: it fetches the current user's friends, gives each an index
 * letter, sorts them and sends the list plus the side-bar letters to the view. It also posts an
 * operation for chosen friends and adds or removes space members. Each network call shows the
 * loading dialog first and hides it in both the success and the failure callback. Sorting runs in
 * a background coroutine, and only afterwards are the view callbacks run on the main thread.
 */
package com.ralsaren.cn.ui.my.friendcheck

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.my.api.CheckFriendAPI
import com.ralsaren.cn.ui.my.view.ICheckFriendView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.widget.sidebar.LetterComparator
import com.ralsaren.cn.widget.sidebar.PinyinConverter
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.ralsaren.greendao.biz.FriendInfoBiz
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections
import java.util.Locale

class CheckFriendPresenter : BasePresenter2<CheckFriendAPI, ICheckFriendView>() {
    /**
     * Comparator shared by every sortFriendsThen call and handed to Collections.sort.
     */
    private var pinyinComparator = LetterComparator()

    /**
     * 加载好友列表
     */
    fun loadFriends() {
        iBaseView.showLoadingDialog()
        val api = getApi()
        // The user id comes from the local common config under the "user_id" key.
        var t = CommonConfigBiz.getInstance().getStringCommonConfig("user_id")
        subscribe(api.getFriends(t), FriendsCallback())
    }

    inner class FriendsCallback : ResponseSubscriber<BaseResponse<List<FriendModel>>>() {
        override fun onSuccess(t: BaseResponse<List<FriendModel>>) {
            val lst = t.data
            // lst is the same object as t.data, so the view gets the list already sorted in place,
            // and the dialog stays up until sorting ends.
            sortFriendsThen(lst) {
                iBaseView.getFriendSuccess(t.data)
                iBaseView.hideLoadDialog()
            }
        }

        override fun onFailure(e: String?, errCode: Int) {
            iBaseView.showErrorInfo(e,errCode)
            iBaseView.hideLoadDialog()
        }
    }

    fun sendOperationMsg(
        friendIds: ArrayList<FriendModel>,
        userId: String,
        keyHeadId: String
    ) {
        iBaseView.showLoadingDialog()
        // The whole friend list goes as a single JSON string under "friendIds".
        val key = mapOf(
            "friendIds" to AppUtils.instance.toJson(friendIds),
            "userId" to userId,
            "keyHeadId" to keyHeadId
        )
        subscribe(getApi().operationMsg(key), object : ResponseSubscriber<BaseResponse<Any>>() {
            override fun onSuccess(t: BaseResponse<Any>?) {
                iBaseView.hideLoadDialog()
                iBaseView.operationMsgSuccess()
            }

            override fun onFailure(e: String?, errCode: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(e,errCode)
            }
        })
    }

    /**
     * 对好友列表进行排序
     */
    fun sortFriendsThen(f: List<FriendModel>, body: () -> Unit) {
        // Launched on the default dispatcher, so letter lookup and sorting stay off the caller's
        // thread.
        GlobalScope.launch {
            // Sorts f in place, so the list passed in must be mutable at runtime.
            val d = async {
                assignLetters(f)
                //拼音排序
                Collections.sort(f, pinyinComparator)
                f
            }
            // The result is awaited on the main thread, so both the side-bar update and body run
            // there, and only after sorting finishes.
            withContext(Dispatchers.Main) {
                val lst = d.await()
                updateSideBarText(lst)
                body()
            }
        }
    }

    private fun updateSideBarText(lst: List<FriendModel>){
        // Insertion order is kept and repeated letters collapse, so sorted letters A, A, C give
        // the side bar [A, C].
        val lstLetters = LinkedHashMap<String, String>()
        lst.forEach { lstLetters[it.letters] = it.letters }
        iBaseView.setSideBarText(lstLetters.keys.toTypedArray())
    }

    /**
     * 为每个好友赋值字母用于排序
     */
    private fun assignLetters(f: List<FriendModel>) {
        // Friend records saved on the device, looked up by friend id to get each remark.
        var friendInfos = FriendInfoBiz.getInstance().queryForMap()
        for (i in f.indices){
            var friend = f[i]
            var info = friendInfos?.get(friend.id)
            // friendMark is overwritten even when there is no local record, and then it becomes
            // null.
            friend.friendMark = info?.friendMark
            // A non-empty remark wins over the nickname when picking the sort letter.
            var name = if(friend.friendMark.isNullOrEmpty()) friend.nickname else friend.friendMark
            var s = PinyinConverter.toPinyin(name)
            if (!s.isNullOrEmpty() && s.length > 0) {
                val first = s.substring(0, 1).uppercase(Locale.getDefault())
                // Only a Latin first letter becomes the index; a name whose pinyin starts with a
                // digit, such as "7", gets "#".
                if (first.matches(Regex("[A-Z]"))) {
                    friend.letters = first.uppercase(Locale.getDefault())
                } else {
                    friend.letters ="#"
                }
            }else{
                friend.letters ="#"
            }
        }
    }

    /**
     * 标记已选中的好友类表
     */
    fun markChecked(f: MutableList<FriendModel>?, friendNames: List<FriendModel>?, endable: Boolean) {
        // A null or empty target list, or null friendNames, leaves everything unchanged.
        if (f == null || f.isEmpty() || friendNames == null) return
        for (fi in f.indices) {
            val i = f[fi]
            for (j in friendNames) {
                // Matches use equals, and every matching entry is flagged; if several match, the
                // last one is stored at f[fi].
                if (j == i) {
                    j.isChecked = true
                    j.isEndable = endable
                    f[fi] = j
                }
            }
        }
    }

    /**
     * Sends userIdList as one string next to the space id and reports success through
     * addMemberSuccess.
     */
    fun addMember2(userId: String, spaceId: String, userIdList:String) {
        iBaseView.showLoadingDialog()
        var key = mapOf("userId" to userId, "spaceId" to spaceId, "userIdList" to userIdList)
        var api = getApi()
        subscribe(api.addMember(key), object : ResponseSubscriber<BaseResponse<Void>>() {
            override fun onSuccess(response: BaseResponse<Void>?) {
                iBaseView.hideLoadDialog()
                iBaseView.addMemberSuccess()
            }

            override fun onFailure(msg: String?, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg,code)
            }
        })
    }

    /**
     * Same flow as addMember2 but without a member list, ending in deleteMemberSuccess.
     */
    fun deleteMember2(userId: String, spaceId: String) {
        iBaseView.showLoadingDialog()
        var key = mapOf("userId" to userId, "spaceId" to spaceId)
        var api = getApi()
        subscribe(api.deleteMember(key), object : ResponseSubscriber<BaseResponse<Void>>() {
            override fun onSuccess(response: BaseResponse<Void>?) {
                iBaseView.hideLoadDialog()
                iBaseView.deleteMemberSuccess()
            }

            override fun onFailure(msg: String?, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg,code)
            }
        })
    }
}
