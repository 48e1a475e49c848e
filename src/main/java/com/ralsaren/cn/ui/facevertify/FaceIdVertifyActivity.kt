/*
 * Runs a face liveness check and returns its outcome to the calling activity. Intent extras supply
 * the ID number, name, verify type and source id. The camera permission and then the storage
 * permission are requested, while initWindow asks the presenter for a biz token. The token drives
 * the SDK in two stages: preDetect reports to onPreFinish, which starts detection, and startDetect
 * reports to onDetectFinish, which uploads the liveness data. Every exit goes through
 * finishWithResult, so the caller reads isSuccess rather than the result code.
 */
package com.ralsaren.cn.ui.facevertify

import com.base.library.main.mvp.view.BaseView
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBasePermissionActivity
import com.ralsaren.cn.bean.FaceIdTokenBean
import com.ralsaren.cn.bean.VerificationFaceBean
import com.ralsaren.cn.extend.isChinese
import com.ralsaren.cn.http.HttpConfig
import com.ralsaren.cn.ui.facevertify.presenter.FaceIdVertifyPresenter
import com.ralsaren.cn.ui.facevertify.view.IFaceIdVertifyView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.megvii.meglive_sdk.listener.DetectCallback
import com.megvii.meglive_sdk.listener.PreCallback
import com.megvii.meglive_sdk.manager.MegLiveManager

/**
 *
 * @Description: 人脸验证
 */
class FaceIdVertifyActivity : AppBasePermissionActivity<BaseView, BasePresenter<*>>(), IFaceIdVertifyView,
    DetectCallback, PreCallback {
    private var userNum: String? = null
    private var userName: String? = null
    private var livenessDetector: MegLiveManager? = null
    /**
     * Falls back to 1 when the intent has no type extra, and is sent with both the token request
     * and the upload.
     */
    private var verifyType = 1
    private var sourceId: String? = null

    override fun getFeatureFlag(): Byte = 2
    override fun createViewInterface(): IBaseView? = this

    override fun onCreate(savedInstanceState: Bundle?) {
        // Portrait is locked only below Android O, and it is set before super.onCreate runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        userNum = intent.getStringExtra("num")
        userName = intent.getStringExtra("name")
        verifyType = intent.getIntExtra("type", 1)
        sourceId = intent.getStringExtra("id")

        setContentView(R.layout.activity_faceid_vertify)

        livenessDetector = MegLiveManager.getInstance()
        // The storage permission is requested only after the camera grant, from
        // onCameraPermissionGranted.
        requestPermission(Manifest.permission.CAMERA)
    }

    override fun createPresenter(): BasePresenter<*>? {
        return createPresenter4()
    }

    override fun initData() {

    }

    protected fun createPresenter4(): FaceIdVertifyPresenter? {
        return FaceIdVertifyPresenter()
    }

    /**
     * 获取Token
     */
    private fun requestBizToken(livenessType: String, comparisonType: String) {
        // The cast holds because createPresenter returns a FaceIdVertifyPresenter; user_id is read
        // from the shared config store at call time.
        val faceIdPresenter = presenter as FaceIdVertifyPresenter
        val userId = CommonConfigBiz.getInstance().getStringCommonConfig("user_id")
        faceIdPresenter.getBizToken2(userId, livenessType, comparisonType, verifyType, userNum, userName)
    }

    override fun onCameraPermissionGranted() {
        super.onCameraPermissionGranted()
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun initWindow() {
        super.initWindow()
        // Liveness type meglive and comparison type 1 are fixed here. The loading dialog shown by
        // the presenter stays open through preDetect until onPreFinish hides it, or until a failed
        // or empty token response closes it.
        requestBizToken("meglive", "1")
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        finishWithResult(false)
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    /**
     * 拿到Token开始验证
     */
    override fun getBizTokenSuc(info: FaceIdTokenBean?) {
        // A null bean or a null or empty biz_token ends the flow as a failure, hiding the loading
        // dialog that the token request left open.
        if (info == null || info.biz_token.isNullOrEmpty()) {
            hideLoadDialog()
            finishWithResult(false)
        } else {
            // The SDK language is cn when isChinese() is true and en otherwise; results arrive in
            // onPreFinish because this activity is passed as the PreCallback.
            livenessDetector?.preDetect(this, info.biz_token, if (isChinese()) "cn" else "en",
                HttpConfig.gatewayUrl, this)
        }
    }

    override fun onDetectFinish(map: String?, resultCode: Int, message: String?, megLiveData: String?) {
        // Empty liveness data counts as a failure without a toast, whatever resultCode says; only
        // non-empty data with code 1000 is uploaded.
        if (!megLiveData.isNullOrEmpty()) {
            //1000为成功 其他错误
            if (resultCode == 1000) {
                (presenter as FaceIdVertifyPresenter?)?.uploadLivenessData(CommonConfigBiz.getInstance()
                    .getStringCommonConfig("user_id"), map ?: "", megLiveData ?: "", verifyType,
                    sourceId)
            } else {
                showToastRes(R.string.face_id_verification_failed)
                finishWithResult(false)
            }
        } else {
            finishWithResult(false)
        }
    }

    override fun onPreFinish(token: String?, resultCode: Int, message: String?) {
        hideLoadDialog()
        if (resultCode == 1000) {
            // Vertical detection type 0 is set before startDetect, and detection results come back
            // through onDetectFinish.
            livenessDetector?.setVerticalDetectionType(0)
            livenessDetector?.startDetect(this)
        } else {
            finishWithResult(false)
        }
    }

    override fun vertifySuc(info: VerificationFaceBean?) {
        showToastRes(R.string.face_vertify_success)
        CommonConfigBiz.getInstance()
            .putCommonConfig("${AppUtils.getUserId()}_authStatus", "2")
        // A null bean gives a null headerUrl and a time of 0, and a null pictureTime alone also
        // gives 0.
        finishWithResult(true, info?.pictureUrl,info?.pictureTime?:0L)
    }

    /**
     * The result code is RESULT_OK for both outcomes, so callers must read the isSuccess extra;
     * failures carry an empty headerUrl and a headerUrlTime of 0.
     */
    private fun finishWithResult(isSuccess: Boolean,headerUrl:String?="", headerUrlTime:Long = 0) {
        val intent = Intent()
        intent.putExtra("isSuccess", isSuccess)
        intent.putExtra("headerUrl", headerUrl)
        intent.putExtra("headerUrlTime", headerUrlTime)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
