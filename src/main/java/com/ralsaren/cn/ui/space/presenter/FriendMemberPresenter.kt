/*
 * Loads a user's friends or a space's members from the API, gives each entry an uppercase initial
 * from the pinyin of its remark or nickname, sorts with LetterComparator, and passes the list plus
 * its distinct initials to the view. loadFriends first replaces the local FriendInfoBiz cache, and
 * assignLetters reads remarks back from that cache, so the cache write has to finish before
 * sorting. loadMembersAndFriends merges two requests and reports both lists together when the
 * merged stream completes. sortFriendsThen does its work on a background coroutine and calls back
 * on the main thread.
 */
package com.ralsaren.cn.ui.space.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.CreateLivingRoomSucBean
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.extend.bindLifecycle
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.space.api.FriendMemberAPI
import com.ralsaren.cn.ui.space.view.IFriendMemberView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.widget.sidebar.LetterComparator
import com.ralsaren.cn.widget.sidebar.PinyinConverter
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.ralsaren.greendao.biz.FriendInfoBiz
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rx.Observable
import rx.functions.Func1

class FriendMemberPresenter : BasePresenter2<FriendMemberAPI, IFriendMemberView>() {

    /**
     * Comparator shared by sortFriendsThen and loadMembersAndFriends; it relies on letters already
     * being set by assignLetters.
     */
    private var sideBarHelper = LetterComparator()

    fun loadFriends() {
        getIBaseView().showLoadingDialog()
        val id = CommonConfigBiz.getInstance().getStringCommonConfig("user_id")
        subscribe(getApi().getFriends(id), object : ResponseSubscriber<BaseResponse<MutableList<FriendModel>>>() {
            override fun onSuccess(t: BaseResponse<MutableList<FriendModel>>) {
                if(!t.data.isNullOrEmpty()){
                    // Only a non-empty list refreshes the cache and gets sorted; a null or empty
                    // result is passed to the view straight away as an empty list.
                    GlobalScope.launch {
                        // 用最新好友列表替换本地缓存
                        withContext(Dispatchers.Default){
                            // Deleting everything before inserting keeps friends that are absent
                            // from the new response out of the cache.
                            FriendInfoBiz.getInstance().deleteAll()
                            val friendInfos = AppUtils.toFriendInfoList(t.data!!)
                            FriendInfoBiz.getInstance().insertOrReplace(friendInfos)
                        }
                        withContext(Dispatchers.Main){
                            // sortFriendsThen sorts this same list object in place, so the t.data
                            // handed to getFriendSuccess below arrives already sorted.
                            val data = t.data ?: ArrayList()
                            sortFriendsThen(data) {
                                getIBaseView().hideLoadDialog()
                                getIBaseView().getFriendSuccess(t.data ?: ArrayList())
                            }
                        }
                    }
                } else{
                    getIBaseView().hideLoadDialog()
                    getIBaseView().getFriendSuccess(t.data ?: ArrayList())
                }

            }

            override fun onFailure(msg: String?, code: Int) {
                getIBaseView().showErrorInfo(msg, code)
                getIBaseView().hideLoadDialog()
            }

        })
    }

    // 按首字母排序
    fun sortFriendsThen(datas: List<FriendModel>, body: () -> Unit) {
        // assignLetters queries the database, so it runs inside async on GlobalScope's default
        // dispatcher. The side bar is updated and body runs only once that work finishes and
        // control is back on Main.
        GlobalScope.launch {
            val waiter = async {
                assignLetters(datas)
               // Sorts the caller's list in place rather than a copy, so the list has to support
               // in-place sorting.
               Collections.sort(datas, sideBarHelper)
                return@async datas
            }
            withContext(Dispatchers.Main) {
                setSideBarLetters(waiter.await())
                body()
            }
        }
    }

    /**
     * LinkedHashMap keys keep first-seen order, so a sorted list with letters A, A, B, # yields
     * [A, B, #]. The letters!! calls expect assignLetters to have run already. For an empty list
     * the view is not called and its previous side-bar text stays.
     */
    private fun setSideBarLetters(list: List<FriendModel>) {
        val sorted = LinkedHashMap<String, String>()
        for (element in list) {
            sorted[element.letters!!] = element.letters!!
        }
        val array = sorted.keys.toTypedArray()
        if (array.isNotEmpty()) {
            getIBaseView().setSideBarText(array)
        }
    }

    // 对好友进行按首字母分组
    private fun assignLetters(list: List<FriendModel>) {
        // Remark lookup is keyed by friend id. A friend missing from the cache gets a null remark,
        // which overwrites any remark it already carried.
        val map = FriendInfoBiz.getInstance().queryForMap()
        for (friend in list) {
            friend.friendMark = map?.get(friend.id)?.friendMark
            // A non-empty remark wins over the nickname.
            val pinyin = PinyinConverter.toPinyin(if (friend.friendMark.isNullOrEmpty()) friend.nickname else friend.friendMark)
            if (!pinyin.isNullOrEmpty()) {
                // For example, pinyin "zhangsan" gives "Z", while pinyin starting with "1" fails
                // the A–Z match and is grouped under "#".
                val first = pinyin.substring(0, 1).toUpperCase()
                if (first.matches(Regex("[A-Z]"))) {
                    friend.letters = first.toUpperCase()
                } else {
                    friend.letters = "#"
                }
            } else {
                friend.letters = "#"
            }
        }
    }

    /**
     * Compares entries with FriendModel's equals. Each match is marked checked and given the
     * endable flag, and the selected slot is replaced with the instance from friends, so later
     * changes show up in both lists. A null or empty selection, or null friends, changes nothing.
     */
    fun markCheckedFriends(selected: MutableList<FriendModel>?, friends: List<FriendModel>?, endable: Boolean) {
        if (selected == null || selected.isEmpty() || friends == null) return
        for (i in 0 until selected.size) {
            val checked = selected[i]
            for (friend in friends) {
                if (friend == checked) {
                    friend.isChecked = true
                    friend.isEndable = endable
                    selected[i] = friend
                }
            }
        }
    }


    /**
     * index is not used in the request. It is passed back unchanged so the view can tell which
     * item the result belongs to.
     */
    fun addMember3(userId: String, spaceId: String, userIdList: String, index: Int) {
        getIBaseView().showLoadingDialog()
        val params = mapOf("userId" to userId, "spaceId" to spaceId, "spaceMemberList" to userIdList)
        subscribe(getApi().addMember(params), object : ResponseSubscriber<BaseResponse<CreateLivingRoomSucBean>>() {
            override fun onSuccess(response: BaseResponse<CreateLivingRoomSucBean>?) {
                getIBaseView().hideLoadDialog()
                getIBaseView().addMemberSuccess(index, response?.data)
            }

            override fun onFailure(msg: String?, code: Int) {
                getIBaseView().hideLoadDialog()
                getIBaseView().showErrorInfo(msg, code)
            }
        })
    }

    /**
     * This method never shows the loading dialog, but it hides it on both paths. A null member
     * list is treated as empty and then sorted like a friend list.
     */
    fun loadSpaceMembers(spaceId: String) {
        val params = mapOf("spaceId" to spaceId)
        subscribeWithCallbacks(
            this, getApi().getSpaceMember(params),
            { data ->
                sortFriendsThen(data.data ?: ArrayList()) {
                    getIBaseView().hideLoadDialog()
                    getIBaseView().getFriendSuccess(data.data ?: ArrayList())
                }
            }, { msg, code ->
                getIBaseView().hideLoadDialog()
                getIBaseView().showErrorInfo(msg, code)
            }
        )
    }


    /**
     * Wraps the member list in FriendModelData so that, once merged with the friend stream, member
     * emissions can be told apart by type. data!! requires the member response to carry data.
     */
    private object SpaceMemberMapper : Func1<BaseResponse<MutableList<FriendModel>>, BaseResponse<FriendModelData>> {
        override fun call(response: BaseResponse<MutableList<FriendModel>>): BaseResponse<FriendModelData> {
            return response.toSpaceMemberData()
        }

        fun BaseResponse<MutableList<FriendModel>>.toSpaceMemberData(): BaseResponse<FriendModelData> {
            val response = BaseResponse<FriendModelData>()
            response.code = this.code
            response.msg = this.msg
            response.data = FriendModelData(this.data!!, true)
            return response
        }
    }

    data class FriendModelData(val friends: List<FriendModel>,val isSpaceMember: Boolean)

    /**
     * Friends are lettered and sorted inside the Rx map step before they are emitted. Members stay
     * in server order. Both lists are held in local vars until completion.
     */
    fun loadMembersAndFriends(spaceUUID: String) {
        val params = mapOf("spaceId" to spaceUUID)
        val one = getApi().getSpaceMember(params)
            .map(SpaceMemberMapper)
        val map = getApi().getFriends(AppUtils.getUserId()).map {
            assignLetters(it.data!!)
            Collections.sort(it.data!!, sideBarHelper)
            val friendResponse = BaseResponse<MutableList<FriendModel>>()
            friendResponse.code = it.code
            friendResponse.msg = it.msg
            friendResponse.data = it.data
            return@map friendResponse
        }

        var members: List<FriendModel> = arrayListOf()
        var friends: MutableList<FriendModel> = arrayListOf()

        /**
         * merge emits each response as it arrives, in any order. The dialog is shown only when the
         * merged stream is subscribed.
         */
        Observable.merge(one, map).let { bindLifecycle(it, getLifeCycleAction()) }
            .doOnSubscribe {
                getIBaseView().showLoadingDialog()
            }.subscribeWithCallbacks(
                this, {
            // Any payload that is not FriendModelData is treated as the friend list.
            when (val data = it?.data) {
                is FriendModelData -> {
                    members = data.friends
                }
                else -> {
                    friends = data as MutableList<FriendModel>
                    setSideBarLetters(friends)
                }
            }
        }, { msg, code ->
            getIBaseView().hideLoadDialog()
            getIBaseView().showErrorInfo(msg, code)
        }, {
            // Completion runs only after both sources have completed, so both lists are filled by
            // this point unless one request failed.
            getIBaseView().getSpaceMembersSuccess(members.toMutableList(), friends)
        })
    }

    fun loadUnReadRequestCount() {
        subscribe(getApi().getUnReadRequest(AppUtils.getUserId()), object : ResponseSubscriber<BaseResponse<Int>>() {
            override fun onSuccess(response: BaseResponse<Int>) {
                // data!! requires the response to contain a count.
                getIBaseView().getUnReadRequestSuccess(response.data!!)
            }

            override fun onFailure(msg: String?, code: Int) {
                getIBaseView().showErrorInfo(msg, code)
            }
        })
    }
}
