/*
 * Runs a ZXing camera scan and routes each decoded result by its content. URL results restart the
 * preview. Any other text is parsed as JSON and its type picks the path: 1001 checks the user and
 * the main device before asking the presenter for a public key, 1002 opens a payment screen for
 * the order, and anything else is recorded through recordScan, whose success opens
 * ScanLoginActivity. scanAuthBean holds the parsed auth data between the scan and
 * getPbkeyBySimpleCodeSuc, which fills in the key, broadcasts it and opens EncryptAuthActivity.
 */
package com.ralsaren.cn.ui.home

import com.base.library.main.mvp.view.BaseView
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AnimBaseActivity
import com.ralsaren.cn.bean.BaseScanableBean
import com.ralsaren.cn.bean.FittimeOrderBean
import com.ralsaren.cn.bean.ScanAuthBean
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.isUrl
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.extend.startActivityForResult
import com.ralsaren.cn.socket.EncryptSocketHelper
import com.ralsaren.cn.socket.sendEncryptBroadcast
import com.ralsaren.cn.ui.home.presenter.ScanPresenter
import com.ralsaren.cn.ui.home.view.IScanView
import com.ralsaren.cn.ui.order.FittimePaymentActivity
import com.ralsaren.cn.ui.setting.CurrentMasterDeviceActivity
import com.ralsaren.cn.ui.space.EncryptAuthActivity
import com.ralsaren.cn.utils.JsonUtils
import com.ralsaren.cn.utils.store.AppSettings
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils
import kotlinx.android.synthetic.main.activity_zxing_scan.*

class ZXingScanActivity : AnimBaseActivity<BaseView, ScanPresenter>(), IScanView {
    // Set only on a type 1001 scan; getPbkeyBySimpleCodeSuc returns early while it is null.
    private var scanAuthBean: ScanAuthBean? = null
    private lateinit var captureFragment: CaptureFragment
    private val scanCallback: CodeUtils.AnalyzeCallback = object : CodeUtils.AnalyzeCallback {
        override fun onAnalyzeSuccess(bitmap: Bitmap?, result: String?) {
            // 重启扫描
            if (result != null && result.isUrl()) {
                // Sending restart_preview to the fragment's handler resumes scanning so that
                // another code can be read.
                captureFragment.handler.sendEmptyMessage(R.id.restart_preview)
                return
            }

            //type
            val baseScanableBean = JsonUtils.fromJson2(result, BaseScanableBean::class.java)
            val type = baseScanableBean?.type
            if (type != null && type == 1001) {//crypt auth
                //解析一下
                scanAuthBean = JsonUtils.fromJson2(result, ScanAuthBean::class.java)
                val user = scanAuthBean?.u
                // Codes issued for a different user id are rejected before any device check.
                if (user != AppSettings.userId) {//先验证一下是否是当前扫码操作的用户
                    showToastRes(R.string.invalid_qr_code)
                    return
                }
                if (scanAuthBean != null) {
                    //判断是否为主设备
                    if (!AppSettings.getMIsMainEquipment()) {//设备不匹配
                        // The negative button opens CurrentMasterDeviceActivity, and both buttons
                        // close the scanner.
                        CommonDialog().show(this@ZXingScanActivity,
                                "",
                                getString(R.string.device_invalid_tip),
                                getString(R.string.auth_to_main_device2),
                                getString(R.string.ok), object : CommonDialog.OnButtonClickListener {
                            override fun onNegativeClick() {
                                startActivity<CurrentMasterDeviceActivity>()
                                finish()
                            }

                            override fun onPositiveClick() {
                                finish()
                            }
                        })
                    } else {//同一个设备
                        (mPresenter as ScanPresenter).loadPbKey(scanAuthBean?.p ?: "")
                    }
                } else {
                    //解析失败
                    showToastRes(R.string.refresh_footer_failed)
                }

            } else if (type != null && type == 1002) {
                //支付
                try {
                    // Any exception thrown while parsing or starting the activity is only logged,
                    // and the scanner stays open.
                    val fittimeOrderBean = JsonUtils.fromJson2<FittimeOrderBean>(result, FittimeOrderBean::class.java)
                    // The type extra is always 1002 on this branch.
                    startActivity<FittimePaymentActivity>("id" to fittimeOrderBean.imcoreOrderId,"type" to baseScanableBean?.type)
                    finish()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } else {
                (mPresenter as ScanPresenter).recordScan(result ?: "")
            }
        }

        // A decode failure only shows a toast.
        override fun onAnalyzeFailed() {
            showToast(getString(R.string.text_failed_parse_qr_code))
        }
    }

    override fun createPresenter(): ScanPresenter? = ScanPresenter()

    override fun createViewInterface(): IBaseView? = this

    override fun getFeatureFlag(): Byte = 2

    override fun initView() {
        setContentView(R.layout.activity_zxing_scan)
        captureFragment = CaptureFragment()
        // The arguments are set before the transaction commits the fragment into fl_my_container.
        CodeUtils.setFragmentArgs(captureFragment, R.layout.view_zxing_my_camera)
        captureFragment.setAnalyzeCallback(scanCallback)
        supportFragmentManager.beginTransaction().replace(R.id.fl_my_container, captureFragment).commit()
    }

    override fun initData() {
        customTitleBar.getLeftIconView().setOnClickListener {
            finish()
        }
    }

    // Request code 1 is matched in onActivityResult, which closes the scanner when the login
    // screen returns RESULT_OK.
    override fun QRCodeScanRecordSuc(result: String?) {
        //接口完成则跳转到登陆页面
        startActivityForResult<ScanLoginActivity>(1, "code" to result)
    }

    override fun QRCodeScanCancelSuc() {
    }

    override fun QRCodeScanBindSuc() {
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        // Any presenter error closes the scanner after the toast.
        showToast(msg)
        finish()
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun getPbkeyBySimpleCodeSuc(pbKey: String) {
        if(scanAuthBean == null){
            return
        }
        scanAuthBean?.p = pbKey
        //展示身份确认界面
        val bundle = Bundle()
        // The key goes into the broadcast bundle under params_public_key and is also copied into
        // scanAuthBean before that bean is handed to the next activity.
        bundle.putString("params_public_key", pbKey)
        sendEncryptBroadcast(EncryptSocketHelper.EncryptBroadEnum.SCAN_SUCCESS, bundle)
        // finish is called before startActivity, and the new activity still starts because finish
        // only schedules destruction.
        finish()
        startActivity<EncryptAuthActivity>("params_bean" to scanAuthBean)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }
}
