/*
 * Loads a friend's space page by page, deletes a friend, and fetches the living rooms linked to a
 * friend. The user id comes from AppHelper.getUserId(), except in deleteFriend, which takes it as
 * an argument. Each call shows a loading dialog and hides it before any view callback, on success
 * and on failure. Failures from the living room request are split by code, and friend info
 * failures carry the first-page flag.
 */
package com.ralsaren.cn.ui.user.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.FriendSpaceBean
import com.ralsaren.cn.bean.PrivateChatLivingRoomBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.user.api.ImcoreUserServiceAPI
import com.ralsaren.cn.ui.user.view.IImcoreUserView
import com.ralsaren.cn.utils.AppHelper
import com.ralsaren.cn.utils.store.SecretStore

class ImcoreUserPresenter : BasePresenter2<ImcoreUserServiceAPI, IImcoreUserView>() {

    /**
     * The page size used by both the friend info and living room requests, sent as the string
     * "10".
     */
    private val pageSize = 10

    fun loadFriendInfo(friendId: String, pageNo: Int) {
        iBaseView.showLoadingDialog()
         // friendId is sent as otherUsersId. The first-page flag, pageNo == 1, reaches the view on
         // both success and failure; for example, pageNo 2 gives false.
         val map = mapOf("userId" to AppHelper.getUserId(),
                         "pageNo" to pageNo.toString(), "otherUsersId" to friendId, "isPage" to 1.toString(), "pageSize" to pageSize.toString())
        subscribe(api.getFriendInfo(map), object : ResponseSubscriber<BaseResponse<FriendSpaceBean>>(){
            override fun onSuccess(friendSpaceBean: BaseResponse<FriendSpaceBean>) {
                iBaseView.hideLoadDialog()
                iBaseView.getFriendInfoSuccess(friendSpaceBean.data, pageNo == 1)
            }
            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.getFriendInfoError(code, msg, pageNo == 1)
            }
        })
    }

    fun deleteFriend(userId: String, friendId: String, key: String?) {
        iBaseView.showLoadingDialog()
        // key must not be null, because the !! throws before any request is sent.
        subscribe(api.deleteFriend(userId, friendId, key!!), object : ResponseSubscriber<BaseResponse<String>>(){
            override fun onSuccess(loginResponseBaseResponse: BaseResponse<String>) {
                iBaseView.hideLoadDialog()
                iBaseView.deleteFriendSuccess()
            }
            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }
        })
    }

    fun loadLivingRooms(friendId: String?) {
        iBaseView.showLoadingDialog()
        val publicKey = SecretStore.getAesIv()
        // A null friendId, or a null value from SecretStore.getAesIv(), is sent as an empty
        // string. Here isPage is "0" and pageNo is fixed at "1".
        val map = mutableMapOf("userId" to AppHelper.getUserId(), "friendId" to (friendId ?: ""), "publicKey" to (publicKey ?: ""),
             "isPage" to 0.toString(), "pageSize" to pageSize.toString(), "pageNo" to 1.toString())
        subscribe(
            api.livingRoomList(map),
            object :
                ResponseSubscriber<BaseResponse<PrivateChatLivingRoomBean>>() {
                override fun onSuccess(response: BaseResponse<PrivateChatLivingRoomBean>) {
                    iBaseView.hideLoadDialog()
                    // The three fields of data are passed to the view separately. They come with
                    // the original friendId argument, which may still be null, not the empty
                    // string that was sent.
                    iBaseView.getSMLivingRoomSuc(
                        response.data.spaceList,
                        response.data.friendsPublicKey,
                        response.data.actionType,
                        friendId
                    )
                }
                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    // error code 3036 goes to its own view callback instead of the generic error display
                    if (code == 3036) {
                        iBaseView.getSmLivingRoomFailed(msg)
                    } else {
                        iBaseView.showErrorInfo(msg, code)
                    }
                }

            })
    }

}
