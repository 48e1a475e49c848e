/*
 * Handles the share-space screens: name checks, loading, creating, updating and deleting spaces,
 * and uploading a space image. Every request method except uploadImage shows the loading dialog
 * and sends one call through subscribeWithCallbacks. On either outcome it hides the dialog and
 * passes the data, or the message and status, to the view. uploadImage returns its Deferred and
 * routes the result to the view's createSpace or updateSpace. deleteSpace also clears the space's
 * stored secret and broadcasts its members' public keys.
 */
package com.ralsaren.cn.ui.space.presenter

import android.os.Bundle
import android.text.TextUtils
import com.donkingliang.imageselector.utils.ImageUtil
import com.ralsaren.cn.IMApplication
import com.ralsaren.cn.R
import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.socket.EncryptSocketHelper
import com.ralsaren.cn.socket.sendEncryptBroadcast
import com.ralsaren.cn.ui.space.api.CreateShareSpaceAPI
import com.ralsaren.cn.ui.space.view.CreateShareSapceView
import com.ralsaren.cn.utils.FileUploadManager
import com.ralsaren.cn.utils.FileUtils
import com.ralsaren.cn.utils.store.SecretStore
import java.io.File
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpaceManagePresenter : BasePresenter2<CreateShareSpaceAPI, CreateShareSapceView>() {
    fun isValidName(str: String): Boolean {
        val validChars = "^[a-z0-9A-Z\u4e00-\u9fa5]+$".toRegex()
        return validChars.matches(str)
    }

    fun loadSpaceInfo(spaceId: String) {
        iBaseView.showLoadingDialog()
        subscribeWithCallbacks(serviceApi.getSpaceInfo(spaceId), {
            iBaseView.hideLoadDialog()
            iBaseView.getSpaceInfoSuccess(it.data)
        }, { msg, status ->
            iBaseView.hideLoadDialog()
            iBaseView.showErrorInfo(msg, status)
        })
    }

    fun createSpace3(
        userId: String,
        spaceName: String,
        imgUrl: String?,
        spaceMemberList: String?,
        spaceDescribe: String?,
        shareSpaceType: Int
    ) {
        iBaseView.showLoadingDialog()
        // Null optional fields are sent as empty strings, so all six keys are always present.
        // shareSpaceType is sent as its decimal text.
        val params = mutableMapOf(
            "userId" to userId,
            "spaceName" to spaceName,
            "imgUrl" to (imgUrl ?: ""),
            "spaceMemberList" to (spaceMemberList ?: ""),
            "spaceDescribe" to (spaceDescribe ?: ""),
            "shareSpaceType" to shareSpaceType.toString()
        )
        subscribeWithCallbacks(serviceApi.createSpace(params), {
            iBaseView.hideLoadDialog()
            iBaseView.createSpaceSuccess(it.data)
        }, { msg, status ->
            iBaseView.hideLoadDialog()
            iBaseView.showErrorInfo(msg, status)
        })
    }

    fun uploadImage(path: String, isCreate: Boolean): Deferred<Any>? {
        iBaseView.showLoadingDialog()
        // On success, isCreate selects which view method gets the upload result. The clip-image
        // cache directory is then deleted on Dispatchers.Default in a GlobalScope coroutine, so
        // the callback does not wait for it. This method hides the dialog only in the failure
        // callback.
        return FileUploadManager.uploadAsync(file = File(path), {
            if (isCreate) {
                iBaseView.createSpace(it)
            } else {
                iBaseView.updateSpace(it)
            }
            //上传成功后清除
            GlobalScope.launch {
                withContext(Dispatchers.Default) {
                    FileUtils.deleteFiles(
                        ImageUtil.getImageCacheDir(IMApplication.getContext())
                                + ImageUtil.CLIP_IMAGE_DIR
                    )
                }
            }
        }, { status ->
            iBaseView.showErrorInfo(context.getString(R.string.space_img_upload_failure), status)
            iBaseView.hideLoadDialog()
        })
    }

    fun deleteSpace(spaceId: String) {
        iBaseView.showLoadingDialog()
        subscribeWithCallbacks(serviceApi.deleteShareSpace(spaceId), {
            iBaseView.hideLoadDialog()
            //删除空间时 把该空间的加密信息删掉
            SecretStore.deleteSecret(spaceId)
            val bundle = Bundle()
            bundle.putString("space_id", spaceId)
            // Only members whose publicKey is neither blank nor "0" contribute. For example, keys
            // "a", "", "0" and null yield ["a"]. If memberList is null, the list extra is null.
            bundle.putStringArrayList(
                "list",
                it.data.memberList?.filter { !it.publicKey.isNullOrBlank() && it.publicKey != "0" }
                    ?.map { it.publicKey ?: "" }?.let { ArrayList(it) }
            )
            // The broadcast is skipped when context is null, but deleteSpaceSuccess still runs.
            context?.sendEncryptBroadcast(
                EncryptSocketHelper.EncryptBroadEnum.SPACE_DELETE_MEMBER,
                bundle
            )
            iBaseView.deleteSpaceSuccess()
        }, { msg, status ->
            iBaseView.hideLoadDialog()
            iBaseView.showErrorInfo(msg, status)
        })
    }

    fun updateSpace2(spaceId: String, newSpaceName: String, newImgURL: String, spaceDescribe: String) {
        iBaseView.showLoadingDialog()
        // All four values are sent exactly as given, with no null or empty defaults as in
        // createSpace3.
        val params = mapOf(
            "spaceId" to spaceId,
            "newSpaceName" to newSpaceName,
            "newImgURL" to newImgURL,
            "spaceDescribe" to spaceDescribe
        )
        subscribeWithCallbacks(serviceApi.updateSpace(params), {
            iBaseView.updateSpaceSuccess()
            iBaseView.hideLoadDialog()
        }, { msg, status ->
            iBaseView.hideLoadDialog()
            iBaseView.showErrorInfo(msg, status)
        })
    }

    fun addPublicSpace2(userId: String, publicSpaceName: String, imgUrl: String?, shareSpaceType: Int) {
        iBaseView.showLoadingDialog()
        val params = mutableMapOf(
            "userId" to userId,
            "publicSpaceName" to publicSpaceName,
            "shareSpaceType" to shareSpaceType.toString()
        )
        // imgUrl is added only when it is non-null and non-empty; otherwise the key is left out.
        // TextUtils.isEmpty is true for null, which is why the !! below holds.
        if (!TextUtils.isEmpty(imgUrl)) {
            params["imgUrl"] = imgUrl!!
        }
        subscribeWithCallbacks(serviceApi.addPublicSpace(params), {
            iBaseView.hideLoadDialog()
            iBaseView.createSpaceSuccess(it.data)
        }, { msg, status ->
            iBaseView.hideLoadDialog()
            iBaseView.showErrorInfo(msg, status)
        })
    }
}
