/*
 * Confirms a change of main device with a verification code. On open, the phone is shown, a
 * 60-second countdown starts and the presenter sends a code; the get-code control repeats both
 * steps. Back and confirm taps go through BackClickListener and ConfirmClickListener with a 450 ms
 * interval, and confirm hands the code and the local public key to the presenter. On success, the
 * returned current key is compared with the local one to set main-device flags in AppSettings.
 * Broadcasts and a message then go out, and the screen closes. A failed send cancels the countdown
 * and re-enables the get-code view.
 */
package com.ralsaren.cn.ui.setting

import com.base.library.main.mvp.view.BaseView
import android.os.Build
import android.os.Bundle
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.CustomTextView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.UpdatePublicKeyResult
import com.ralsaren.cn.common.CommonCountDownTimer
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.socket.EncryptSocketHelper
import com.ralsaren.cn.socket.sendEncryptBroadcast
import com.ralsaren.cn.ui.setting.presenter.AuthMasterDevicePresenter
import com.ralsaren.cn.ui.setting.view.IAuthMasterDeviceView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.store.AppSettings
import com.ralsaren.cn.utils.store.SecretStore
import com.ralsaren.cn.widget.CommonGetCodeEdittext
import com.ralsaren.cn.widget.FormatPhoneNumTextView

class AuthMasterDeviceActivity :
        AppBaseActivity<BaseView, BasePresenter<IAuthMasterDeviceView>>(), IAuthMasterDeviceView {


    /**
     * Created lazily by startCountDown and reused on every restart.
     */
    private var countDownTimer: CommonCountDownTimer? = null

    override fun createPresenter(): AuthMasterDevicePresenter? {
        return AuthMasterDevicePresenter()
    }

    override fun initView() {
        setContentView(R.layout.activity_auth_master_device)
        findViewById<FormatPhoneNumTextView>(R.id.tvPhone).setFormatText( AppUtils.getUserPhone() )

        // The countdown starts before the request so the get-code view is held during it.
        // sendCodeFailed reverses this if the send fails.
        startCountDown()

        (presenter as AuthMasterDevicePresenter).sendCode2()
    }

    override fun createViewInterface(): IBaseView? {
        return this
    }

    override fun initData() {
        val backView = findViewById<TitleBarLayout>(R.id.titleView).leftIconView
        backView.setOnClickListener(BackClickListener(
                backView, 450, this))

        val confirmView = findViewById<CustomTextView>(R.id.tvConfirm)
        confirmView.setOnClickListener(ConfirmClickListener(
                confirmView, 450, this))
        // Each tap restarts the countdown and asks the presenter for a new code.
        findViewById<CommonGetCodeEdittext>(R.id.commonGetCode).onGetCodeClick = onGetCodeClick@{
            startCountDown()
            (presenter as AuthMasterDevicePresenter).sendCode2()
        }
    }


    fun startCountDown() {
        if (countDownTimer == null) {
            // Bound to the get-code view with 60000 ms in total and 1000 ms ticks.
            countDownTimer = CommonCountDownTimer(findViewById<CommonGetCodeEdittext>(R.id
                    .commonGetCode).getGetCodeView(), 60000L * 1, 1000L)
        }
        countDownTimer?.start()
    }

    override fun sendCodeSuc() {

    }

    /**
     * Cancels the timer, re-enables the get-code view and resets its text to the send label.
     */
    override fun sendCodeFailed(msg: String, code: Int) {
        showToast(msg)
        countDownTimer?.cancel()
        findViewById<CommonGetCodeEdittext>(R.id.commonGetCode).getGetCodeView().isEnabled = true
        findViewById<CommonGetCodeEdittext>(R.id.commonGetCode).getGetCodeView().text = resources.getString(R
                .string.text_send_code)
    }

    override fun updateMasterDeviceSuc(result: UpdatePublicKeyResult?) {
        // Flags change only when the result carries a current key. A match with the local public
        // key means this device is now the main one.
        if (null != result?.current) {
            if (result.current == SecretStore.getPublicKey()) {
                //当前的是主设备
                AppSettings.setMIsMainEquipment(true)
                AppSettings.setMainEquipmentDeviceName(Build.MODEL)
                //更换主设备的时候 自动为主设备授权房间
                AppSettings.setMIsAuthorLivingRoom(true)
                if (result?.oldSpaceInitPwdStatus == 1) {
                    //主设备会帮旧房间创建一个密钥
                    AppSettings.setMIsOldLivingRoomCreateSecret(true)
                }
            } else {
                //失去了主设备权限
                AppSettings.setMIsMainEquipment(false)
            }
        }

        // Sent on every success, even when current is null and no flag changed.
        sendEncryptBroadcast(EncryptSocketHelper.EncryptBroadEnum.CHANGE_MASTER_DEVICE)

        //旧 原来的主设备公钥
        result?.old?.let {
            // The old key goes out in a second broadcast under params_public_key, and only when
            // the result carries one.
            val bundle = Bundle()
            bundle.putString("params_public_key", it)
            sendEncryptBroadcast(EncryptSocketHelper.EncryptBroadEnum.UPDATE_MASTER_DEVICE,bundle)
        }
        postMessage(10123)
        showToastRes(R.string.change_main_device_suc)

        // Closes the screen after the broadcasts, message 10123 and the toast.
        finish()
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

    /**
     * Cancels the timer so it stops ticking on the view once the activity is destroyed.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }
}
