/*
 * Sends the two server requests of face verification and reports each result to
 * IFaceIdVertifyView. getBizToken2 posts the user's identity fields to get a token, and
 * uploadLivenessData posts the SDK's liveness data with that token as a multipart request. Both
 * show the loading dialog before subscribing and hide it on failure before calling showErrorInfo.
 * A successful upload hides it too, but a successful token request leaves it open for the view to
 * close.
 */
package com.ralsaren.cn.ui.facevertify.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.FaceIdTokenBean
import com.ralsaren.cn.bean.VerificationFaceBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.facevertify.api.FaceIdVertifyApi
import com.ralsaren.cn.ui.facevertify.view.IFaceIdVertifyView
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class FaceIdVertifyPresenter : BasePresenter2<FaceIdVertifyApi, IFaceIdVertifyView>() {

    fun getBizToken2(
        userId: String, liveness_type: String, comparison_type: String,
        type: Int, identityCard: String?, realName: String?
    ) {
        // A null identityCard or realName is sent as an empty string, and type is sent as its
        // decimal text, so every value in the body is a string.
        val params = mapOf(
            "liveness_type" to liveness_type,
            "comparison_type" to comparison_type,
            "userId" to userId,
            "type" to type.toString(),
            "identityCard" to (identityCard ?: ""),
            "realName" to (realName ?: "")
        )
        iBaseView.showLoadingDialog()
        subscribe(
            api.getBizToken(params),
            object : ResponseSubscriber<BaseResponse<FaceIdTokenBean>>() {

                override fun onSuccess(orderResponseBaseResponse: BaseResponse<FaceIdTokenBean>) {
                    iBaseView.getBizTokenSuc(orderResponseBaseResponse.data)
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                }
            })
    }

    fun uploadLivenessData(
        userId: String, biz_token: String, meglive_data: String,
        type: Int, keyHeadId: String?
    ) {
        // The liveness data string is turned into UTF-8 bytes and sent as a file part named
        // meglivedata with the file name faceid.png.
        val filePart = MultipartBody.Part.createFormData(
            "meglivedata", "faceid.png",
            RequestBody.create(
                MediaType.parse("multipart/form-data;charset=UTF-8"),
                meglive_data.toByteArray()
            )
        )
        val tokenBody = RequestBody.create(
            MediaType.parse("text/plain;charset=UTF-8"),
            biz_token
        )
        val useridBody =
            RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), userId)
        val typeBody = RequestBody.create(
            MediaType.parse("text/plain;charset=UTF-8"),
            type.toString()
        )
        val keyHeadIdBody = RequestBody.create(
            MediaType.parse("text/plain;charset=UTF-8"),
            keyHeadId ?: ""
        )
        // These keys become the names of the text parts: biztoken, userId, type and keyHeadId,
        // with a null keyHeadId sent as an empty string.
        val map: MutableMap<String, RequestBody> =
            HashMap()
        map["biztoken"] = tokenBody
        map["userId"] = useridBody
        map["type"] = typeBody
        map["keyHeadId"] = keyHeadIdBody
        iBaseView.showLoadingDialog()
        subscribe(
            api.faceVertify(map, filePart),
            object :
                ResponseSubscriber<BaseResponse<VerificationFaceBean>>() {
                override fun onSuccess(orderResponseBaseResponse: BaseResponse<VerificationFaceBean>) {
                    // Loading is hidden before vertifySuc because the view finishes the activity
                    // in that callback.
                    iBaseView.hideLoadDialog()
                    iBaseView.vertifySuc(orderResponseBaseResponse.data)
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                }
            })
    }
}
