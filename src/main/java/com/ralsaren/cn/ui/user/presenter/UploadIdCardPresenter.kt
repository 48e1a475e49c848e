/*
 * Uploads the front and back images of an ID card in one multipart request. The two images become
 * the JPEG file parts "file1" and "file2", and userId goes in as a plain-text field. Success calls
 * uploadIdCardSuc and failure calls showErrorInfo, with the loading dialog hidden in both cases.
 */
package com.ralsaren.cn.ui.user.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.user.api.UploadIdCardAPI
import com.ralsaren.cn.ui.user.view.IUploadIdCardView
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 上传身份证正反面
 */
class UploadIdCardPresenter : BasePresenter2<UploadIdCardAPI, IUploadIdCardView>() {

    fun uploadIdCard(userId: String, faceBytes: ByteArray, backBytes: ByteArray) {
        val imageType = MediaType.parse("image/jpeg")
        // The bytes are sent exactly as given under the fixed file names, so callers must already
        // supply JPEG data.
        val facePart = MultipartBody.Part.createFormData("file1", "idcard_face.jpg", RequestBody.create(imageType, faceBytes))
        val backPart = MultipartBody.Part.createFormData("file2", "idcard_back.jpg", RequestBody.create(imageType, backBytes))
        val map: MutableMap<String, RequestBody> = HashMap()
        // Put in the part map, so userId travels as its own text field next to the two file parts.
        map["userId"] = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), userId)
        iBaseView.showLoadingDialog()
        subscribe(serviceApi.uploadIdCard(map, facePart, backPart), object : ResponseSubscriber<BaseResponse<Any>>() {
            override fun onSuccess(response: BaseResponse<Any>) {
                iBaseView.hideLoadDialog()
                iBaseView.uploadIdCardSuc()
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }
        })
    }
}
