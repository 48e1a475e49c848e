/*
 * Drives the screen for creating and editing a shared space: every method except isValidName
 * builds request parameters, calls one apiService endpoint through subscribeWithCallbacks, and
 * reports the outcome to the view from getIBaseView(). Most of these calls show a loading dialog
 * first, and both their success and error callbacks hide it. On success, deleteSpace and
 * quitSpace2 clear the space's entry in SecretStore and send an encrypted SPACE_DELETE_MEMBER
 * broadcast with the space id and a list of key strings, then notify the view.
 */
package com.ralsaren.cn.ui.space.presenter

import android.os.Bundle
import com.ralsaren.cn.R
import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.socket.EncryptSocketHelper
import com.ralsaren.cn.socket.sendEncryptBroadcast
import com.ralsaren.cn.ui.space.api.CreateLivingRoomAPI
import com.ralsaren.cn.ui.space.view.ICreateLivingRoomView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.store.SecretStore

class CreateLivingRoomPresenter : BasePresenter2<CreateLivingRoomAPI, ICreateLivingRoomView>() {

    /**
     * Accepts only a non-empty run of ASCII letters, digits and CJK ideographs from U+4E00 to
     * U+9FA5. For example, "Room1" passes, while "my room" (it has a space) and the empty string
     * fail.
     */
    fun isValidName(str: String): Boolean =
        Regex("^[a-z0-9A-Z\u4e00-\u9fa5]+$").matches(str)

    /**
     * Loads one space's details; failures go to getSpaceInfoField rather than the generic
     * showErrorInfo.
     */
    fun getSpaceInfo2(spaceId: String) {
        getIBaseView().showLoadingDialog()
        subscribeWithCallbacks(
            this,
            apiService.getSpaceInfo(spaceId),
            onSuccess = { data ->
                getIBaseView().hideLoadDialog()
                getIBaseView().getSpaceInfoSuccess(data.data)
            },
            onError = { msg, code ->
                getIBaseView().hideLoadDialog()
                getIBaseView().getSpaceInfoField(msg, code)
            }
        )
    }

    fun createSpace2(
        userId: String,
        spaceName: String,
        imgUrl: String?,
        spaceMemberList: String?,
        spaceDescribe: String?,
        shareSpaceType: Int,
        spaceThemeId: String
    ) {
        getIBaseView().showLoadingDialog()
        // The value from SecretStore.getAesIv() is sent under the key pubKey. Nullable inputs,
        // this one included, become empty strings, so no map value is null. shareSpaceType is sent
        // as decimal text, so 2 becomes "2".
        val pubKey = SecretStore.getAesIv()
        val params = mapOf(
            "userId" to userId,
            "spaceName" to spaceName,
            "imgUrl" to (imgUrl ?: ""),
            "spaceMemberList" to (spaceMemberList ?: ""),
            "spaceDescribe" to (spaceDescribe ?: ""),
            "shareSpaceType" to shareSpaceType.toString(),
            "spaceThemeId" to spaceThemeId,
            "pubKey" to (pubKey ?: "")
        )
        subscribeWithCallbacks(
            this,
            apiService.createSpace(params),
            onSuccess = { data ->
                getIBaseView().hideLoadDialog()
                getIBaseView().createSpaceSuccess(data.data)
            },
            onError = { msg, code ->
                getIBaseView().hideLoadDialog()
                getIBaseView().showErrorInfo(msg, code)
            }
        )
    }

    /**
     * Deletes the space for the current user. On success it clears the local space secrets,
     * broadcasts to the members over the encrypted socket, and only then tells the view.
     */
    fun deleteSpace(spaceId: String) {
        getIBaseView().showLoadingDialog()
        // On success, members whose publicKey is null, blank or "0" are dropped, and the remaining
        // keys form the bundle's "list". For keys "a", "0" and null, only ["a"] is sent; a null
        // memberList gives a null list. If context is null the broadcast is skipped, but
        // deleteSpaceSuccess still runs.
        subscribeWithCallbacks(
            this,
            apiService.deleteShareSpace(spaceId, AppUtils.instance.currentUserId()),
            onSuccess = { data ->
                getIBaseView().hideLoadDialog()
                SecretStore.clearSpace(spaceId)
                /**
                 * 同步退出这个房间
                 * */
                val bundle = Bundle()
                bundle.putString("space_id", spaceId)
                val spDeleteKeyToMembers = data.data.memberList
                val spDeleteKeyToMembersFilter =
                    spDeleteKeyToMembers?.filter { !it.publicKey.isNullOrBlank() && it.publicKey != "0"}
                val deleteKeyToMembersList1 =
                    spDeleteKeyToMembersFilter?.map { it.publicKey ?: "" }
                bundle.putStringArrayList("list", deleteKeyToMembersList1?.let { ArrayList(it) })
                context?.sendEncryptBroadcast(
                    EncryptSocketHelper.EncryptBroadEnum.SPACE_DELETE_MEMBER,
                    bundle
                )
                getIBaseView().deleteSpaceSuccess()
            },
            onError = { msg, code ->
                getIBaseView().hideLoadDialog()
                getIBaseView().showErrorInfo(msg, code)
            }
        )
    }

    /**
     * Sends image, description and theme with newSpaceName as an empty string. The view's
     * updateSpaceSuccess still receives the passed newSpaceName, image and theme.
     */
    fun updateSpaceInfo(
        spaceId: String,
        newSpaceName: String,
        newImgURL: String,
        spaceDescribe: String,
        spaceThemeId: String
    ) {
        getIBaseView().showLoadingDialog()
        val params = mapOf(
            "spaceId" to spaceId,
            "newSpaceName" to "",
            "newImgURL" to newImgURL,
            "spaceDescribe" to spaceDescribe,
            "spaceThemeId" to spaceThemeId
        )
        // On success the view is notified before the dialog is hidden. On error, updateSpaceField
        // is called before the message is shown.
        subscribeWithCallbacks(
            this,
            apiService.updateSpace(params),
            onSuccess = { data ->
                getIBaseView().updateSpaceSuccess(
                    spaceId,
                    newSpaceName,
                    newImgURL,
                    spaceThemeId
                )
                getIBaseView().hideLoadDialog()
            },
            onError = { msg, code ->
                getIBaseView().hideLoadDialog()
                getIBaseView().updateSpaceField()
                getIBaseView().showErrorInfo(msg, code)
            }
        )
    }

    /**
     * Uses the same endpoint as updateSpaceInfo. Name and description are sent, while image and
     * theme go as empty strings. The view receives all the passed values, just as in
     * updateSpaceInfo.
     */
    fun updateSpaceDetails(
        spaceId: String,
        newSpaceName: String,
        newImgURL: String,
        spaceDescribe: String,
        spaceThemeId: String
    ) {
        getIBaseView().showLoadingDialog()
        val params = mapOf(
            "spaceId" to spaceId,
            "newSpaceName" to newSpaceName,
            "newImgURL" to "",
            "spaceDescribe" to spaceDescribe,
            "spaceThemeId" to ""
        )
        subscribeWithCallbacks(
            this,
            apiService.updateSpace(params),
            onSuccess = { data ->
                getIBaseView().updateSpaceSuccess(
                    spaceId,
                    newSpaceName,
                    newImgURL,
                    spaceThemeId
                )
                getIBaseView().hideLoadDialog()
            },
            onError = { msg, code ->
                getIBaseView().hideLoadDialog()
                getIBaseView().updateSpaceField()
                getIBaseView().showErrorInfo(msg, code)
            }
        )
    }

    /**
     * Fetches themes without a loading dialog, so neither callback hides one. On error it shows
     * the message first, then calls getLivingRoomThemeFailed.
     */
    fun getLivingRoomThemes(userId: String) {
        val params = mapOf("userId" to userId)
        subscribeWithCallbacks(this@CreateLivingRoomPresenter, apiService.getLivingRoomTheme(params),
            onSuccess = { response ->
                getIBaseView().getLivingRoomThemeSuc(response.data)
            },
            onError = { msg, code ->
                getIBaseView().showErrorInfo(msg, code)
                getIBaseView().getLivingRoomThemeFailed()
            }
        )
    }

    fun quitSpace2(spaceId: String, userId: String) {
        // Uses a progress dialog with the data_submit string instead of the plain loading dialog.
        getIBaseView().showMsgLoading(R.string.data_submit)
        val params = mapOf("spaceId" to spaceId, "userId" to userId)
        subscribeWithCallbacks(
            this,
            apiService.quitSpace(params),
            onSuccess = { data ->
                getIBaseView().hideLoadDialog()
                SecretStore.clearSpace(spaceId)
                /**
                 * 同步退出这个房间
                 * */
                val bundle = Bundle()
                bundle.putString("space_id", spaceId)
                SecretStore.getAesIv()?.let {
                    // The list holds only the value from SecretStore.getAesIv(), read after
                    // clearSpace(spaceId) has run. When that value is null, the bundle has no
                    // "list" entry at all.
                    bundle.putStringArrayList("list", arrayListOf(it))
                }
                context?.sendEncryptBroadcast(
                    EncryptSocketHelper.EncryptBroadEnum.SPACE_DELETE_MEMBER,
                    bundle
                )
                getIBaseView().quitSpaceSuccess()
            },
            onError = { msg, code ->
                getIBaseView().hideLoadDialog()
                getIBaseView().showErrorInfo(msg, code)
            }
        )
    }

}
