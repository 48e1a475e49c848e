/*
 * Lets the user capture the front and back of an ID card and upload both before moving on to face
 * verification. Tapping a card image records the wanted side in idCardType and asks for camera
 * permission. Once permission is granted, the code sets the detector's card side and checks its
 * license, fetching a license on a background thread when the local one has no positive expiry
 * time. The detect activity returns image bytes, which are stored and shown for the current side.
 * The next button uploads both sides through the presenter, and a successful upload opens face
 * verification, whose OK result closes this screen.
 */
package com.ralsaren.cn.ui.user

import com.base.library.main.mvp.view.BaseView
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBasePermissionActivity
import com.ralsaren.cn.ui.facevertify.FaceIdVertifyActivity
import com.ralsaren.cn.ui.user.presenter.UploadIdCardPresenter
import com.ralsaren.cn.ui.user.view.IUploadIdCardView
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.megvii.idcard.LicenseChecker
import com.megvii.demo.utils.Configuration
import com.megvii.licensemanager.Manager
import com.megvii.demo.activity.IDCardDetectActivity
import kotlinx.android.synthetic.main.activity_upload_idcard.*

/**
 * 描述:上传身份证注册页面
 */
class UploadIdCardActivity : AppBasePermissionActivity<BaseView, UploadIdCardPresenter>(), IUploadIdCardView {
    // The bitmaps exist only for display and are recycled in onDestroy; the matching byte arrays
    // below are what gets uploaded.
    private var faceBitmap :Bitmap?= null
    private var backBitmap :Bitmap?= null
    private var faceBytes :ByteArray?= null
    private var backBytes :ByteArray?= null
    // A new checker is created on each checkLicense call and is then read by authorizeDetector on
    // a worker thread.
    private var detector: LicenseChecker?=null
    /**
     * 编辑模式
     */
    private var isEditMode = false

    override fun createPresenter(): UploadIdCardPresenter {
        return  UploadIdCardPresenter()
    }

    override fun createViewInterface(): IBaseView {
        return  this
    }

    override fun initView() {
        // A true "type" extra hides the right title view and the default false shows it; when
        // shown, tapping it only finishes the screen.
        isEditMode =  intent.getBooleanExtra("type",false)
        setContentView(R.layout.activity_upload_idcard)
        if (isEditMode) {
            titleView?.rightTitleView?.visibility = View.GONE
        } else {
            titleView?.rightTitleView?.visibility = View.VISIBLE

        }
        setClickListeners()
    }

    override fun initData() {
    }

    /**
     * 当前证件类型 1-正面 2-反面
     */
    private var idCardType = 1

    private fun setClickListeners() {
        titleView?.leftTitleView?.setOnClickListener { finish() }
        titleView?.leftIconView?.setOnClickListener { finish() }
        titleView?.rightTitleView?.setOnClickListener { finish() }
        ivIdCardFace?.setOnClickListener {
            if (!ClickThrottle.isFrequentClick()) {
                // This must be set before the permission request, because setDetectMode and
                // onActivityResult read it later to pick side 1 or 2.
                idCardType = 1
                requestCameraPermission()
            }
        }

        ivIdCardBack?.setOnClickListener {
            if (!ClickThrottle.isFrequentClick()) {
                idCardType = 2
                requestCameraPermission()
            }
        }
        tvNext?.setOnClickListener {
            if (!ClickThrottle.isFrequentClick()) {
                // The front is checked first, so with neither side captured only the front message
                // is shown.
                if (faceBytes == null) {
                    showToastRes(R.string.id_card_face_not_empty)
                    return@setOnClickListener
                }
                if (backBytes == null) {
                    showToastRes(R.string.id_card_back_not_empty)
                    return@setOnClickListener
                }
                // The non-null assertions rely on the two checks above; the user id comes from the
                // stored config key "user_id".
                presenter?.uploadIdCard(CommonConfigBiz.getInstance().getStringCommonConfig("user_id"),faceBytes!!,backBytes!!)
            }
        }

    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    private fun requestCameraPermission() {
        requestPermission(Manifest.permission.CAMERA)
    }

    override fun onCameraPermissionGranted() {
        super.onCameraPermissionGranted()
        // The card side is written to Configuration before checkLicense may start the detect
        // activity, so the detector opens for the tapped side.
        setDetectMode()
        checkLicense()
    }

    private fun setDetectMode() {
        // Sets a non-vertical layout, then card type 1 for the front and 2 for the back, mirroring
        // idCardType.
        Configuration.setIsVertical(this,false)
        if (idCardType == 1) {//身份证正面
            Configuration.setCardType(this,1)
        } else {
            Configuration.setCardType(this,2)
        }
    }


    fun checkLicense() {
        detector = LicenseChecker(this)
        // If reading the expiry throws, time stays 0 and the code falls into the network path
        // below.
        var time: Long = 0
        try {
            // 读取本地证书有效期
            time = detector?.getExpireTime() ?: 0
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        //证书存在直接开启扫描
        if (time > 0) {
            startDetectActivity()
        } else {
            //重新获取证书
            showLoadingDialog()
            // The network license fetch runs off the UI thread; an exception is caught here and
            // reported on the UI thread with the auth-failed toast, which also clears the loading
            // dialog.
            Thread(Runnable {
                try {
                    authorizeDetector()
                } catch (e: Throwable) {
                    e.printStackTrace()
                    runOnUiThread {
                        showToastRes(R.string.idcard_auth_failed)
                        hideLoadDialog()
                    }
                }
            }).start()
        }
    }

    private fun startDetectActivity() {
        startActivityForResult(Intent(applicationContext, IDCardDetectActivity::class.java),detectRequestCode)
    }

    // Registers the checker with Manager, builds a request from the device UUID, fetches the
    // license over the network on the calling worker thread, then re-reads the expiry. A positive
    // expiry starts detection, otherwise a failure toast is shown; both go through runOnUiThread
    // because this runs off the UI thread.
    private fun authorizeDetector() {
        val ap = Manager(this)
        ap.registerLicenseManager(detector)
        val licence: String = Configuration.getUUID(this)
        var licBytes: String? = null
        if (detector != null) {
            licBytes = detector?.getContext(licence)
        }
        ap.takeLicenseFromNetwork(licBytes)
        val expireTime: Long = detector?.getExpireTime() ?: 0
        //验证证书结果判断
        if (expireTime > 0) {
            runOnUiThread(Runnable {
                startDetectActivity()
                hideLoadDialog()
            })
        } else {
            runOnUiThread(Runnable {
                showToastRes(R.string.idcard_auth_failed)
                hideLoadDialog()
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A non-OK result, such as leaving the detector without a capture, keeps any previously
        // stored image for that side.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == detectRequestCode) {
                if (data != null) {
                    // The raw bytes under "idcardimg_bitmap" are kept for upload and decoded only
                    // for the preview; capturing the same side again replaces both.
                    val imgBytes = data.getByteArrayExtra("idcardimg_bitmap")
                    if (imgBytes != null) {
                        if (idCardType == 1) {//正面
                            faceBytes = imgBytes
                            faceBitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.size)
                            ivIdCardFace.setImageBitmap(faceBitmap)
                            ivIdCardFaceAdd.visibility = View.GONE
                            tvIdCardFaceHint.visibility = View.GONE
                        } else {//反面
                            backBytes = imgBytes
                            backBitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.size)
                            ivIdCardBack.setImageBitmap(backBitmap)
                            ivIdCardBackAdd.visibility = View.GONE
                            tvIdCardBackHint.visibility = View.GONE
                        }
                    }
                }
            } else if (requestCode == verifyRequestCode) {
                // Face verification finished with OK, so this screen closes as well.
                finish()
            }
        }
    }

    override fun uploadIdCardSuc() {
        // Opens face verification with empty "num", "name" and "id" extras and type 1;
        // verifyRequestCode routes its result back to onActivityResult.
        startActivityForResult(Intent(applicationContext, FaceIdVertifyActivity::class.java).putExtra("num","").putExtra("name","").putExtra("type",1).putExtra("id",""),verifyRequestCode)
    }


    override fun onDestroy() {
        faceBitmap?.recycle()
        backBitmap?.recycle()
        super.onDestroy()
    }

    // These codes tell the two results apart in onActivityResult: 100 for card detection and 2012
    // for face verification.
    private val detectRequestCode = 100
    private val verifyRequestCode = 2012

}
