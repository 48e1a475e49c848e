/*
 * Shows a QR code for a main device to scan, then reacts to broadcasts about that scan and the
 * transfer that follows. initView asks the presenter for a short code built from the stored AES
 * IV. generateSimplecodeSuc turns that code into a JSON payload, renders it as a bitmap and starts
 * a 180 second expiry timer. Tapping the tip icon repeats the request, which resets the overlay
 * and the timer. The inner receiver is registered in initView and unregistered in onDestroy; it
 * shows the success state or moves on to the transfer-failure or living-room screens.
 */
package com.ralsaren.cn.ui.space

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.support.constraint.Group
import android.view.View
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.extend.ioToMain
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.extend.setSpanText
import com.ralsaren.cn.extend.startCountdown
import com.ralsaren.cn.ui.space.presenter.EncryptScanPresenter
import com.ralsaren.cn.ui.space.view.IEncryptScanView
import com.ralsaren.cn.utils.AppUtils.CommonHelper
import com.ralsaren.cn.utils.JsonUtils
import com.ralsaren.cn.utils.store.AppSettings
import com.ralsaren.cn.utils.store.SecretStore
import io.reactivex.disposables.Disposable
import rx.Observable
import rx.subscriptions.CompositeSubscription
import com.ralsaren.cn.R

class EncryptScanActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), IEncryptScanView {
    /**
     * Handle for the running expiry countdown. It is disposed before each restart and on scan
     * success, so a stale timer cannot switch the screen to the expired state.
     */
    private var scanSubscription: Disposable? = null
    /**
     * Holds the QR rendering subscription; it is cleared in onDestroy so a bitmap arriving later
     * is not delivered to a destroyed screen.
     */
    private val subscription = CompositeSubscription()
    /**
     * Read from the is_jumpto_livingroom extra and false when the extra is absent; it decides
     * whether a completed transfer also opens LivingRoomActivity.
     */
    private var jumpToLivingRoomActivity: Boolean? = null

    override fun createPresenter(): EncryptScanPresenter = EncryptScanPresenter()

    override fun createViewInterface(): IEncryptScanView = this

    override fun initView() {
        setContentView(R.layout.activity_encrypt_scan)
        initTipText()
        jumpToLivingRoomActivity = this.intent.getBooleanExtra("is_jumpto_livingroom", false)
        loadShortPbKey()
        // One filter covers every ScanAction value.
        val filter = IntentFilter()
        filter.apply {
            for (action in ScanAction.values()) {
                addAction(action.value)
            }
        }
        // On API 33 and later the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        subscription.clear()
        // Pairs with the registration in initView, so the receiver does not outlive the activity.
        unregisterReceiver(receiver)
    }

    private fun initTipText() {
        val tipTv = findViewById<CustomTextView>(R.id.tipTv)
        val tip = getString(R.string.encrypt_scan_tip)
        // Highlights whichever main-device phrase the localized tip contains. Tapping that phrase
        // toggles firstLoginPhoneTv between visible and invisible.
        val span = if (tip.contains("主设备")) "主设备" else "the main device"
        tipTv.setSpanText(
            tip,
            resources.getColor(R.color.blue_color),
            span, action = {
                findViewById<CustomTextView>(R.id.firstLoginPhoneTv).apply {
                    visibility = if (visibility == View.INVISIBLE) View.VISIBLE else View.INVISIBLE
                }
            })
    }

    /**
     * Internal so RefreshClickListener can call it. A missing IV is sent as an empty string, and a
     * successful answer arrives in generateSimplecodeSuc.
     */
    internal fun loadShortPbKey() {
        (presenter as EncryptScanPresenter).generateSimpleCode(SecretStore.getAesIv() ?: "")
    }

    private fun generateQrCode(shortPbKeyCode: String) {
        // The QR text is this map serialized to JSON: a fixed type of 1001, the user id, the short
        // code, the device model and the device identifier, under one-letter keys.
        val args = mapOf(
                "type" to 1001,
                "u" to CommonHelper.getUserId(),
                "p" to shortPbKeyCode,
                "d" to Build.MODEL,
                "i" to CommonHelper.getDeviceIdentifier())
        val text = JsonUtils.toJson3(args)
        // The bitmap comes from QrBitmapSubscribe through ioToMain. The loading dialog opens on
        // subscribe and closes when the bitmap arrives, and only then does the expiry timer start.
        subscription.add(Observable.create(QrBitmapSubscribe(text))
                .ioToMain()
                .doOnSubscribe { showLoadingDialog() }
                .subscribe({ bitmap ->
                    hideLoadDialog()
                    findViewById<ImageView>(R.id.codeIv).setImageBitmap(bitmap)
                    startQrExpireTimer()
                }))
    }


    private fun startQrExpireTimer() {
        // Disposing first means a refresh restarts the full 180 seconds instead of leaving two
        // timers running.
        scanSubscription?.dispose()
        // The QR code is marked invalid once the 180 second countdown ends
        scanSubscription = startCountdown(timerSeconds = 180) {
            // On expiry the tip icon becomes a refresh icon, and it still carries the
            // RefreshClickListener set in initData.
            findViewById<ImageView>(R.id.tipIv).apply {
                setImageResource(R.mipmap.icon_refresh)
            }
            findViewById<CustomTextView>(R.id.scanStateTv).apply {
                text = getString(R.string.encrypt_qr_code_invalid)
            }
            findViewById<Group>(R.id.scanFinishGroup).apply {
                visibility = View.VISIBLE
            }
        }
    }
    /**
     * Created with the activity, so the same instance is both registered and unregistered.
     */
    private val receiver = EncryptScanReceiver()

    /**
     * Removing the tip icon's listener stops a tap from regenerating the code after success.
     * Disposing the countdown keeps it from later overwriting the success text with the expired
     * state.
     */
    private fun showScanSuccess() {
        findViewById<CustomTextView>(R.id.scanStateTv).apply {
            text = getString(R.string.encrypt_scan_success)
        }
        findViewById<Group>(R.id.scanFinishGroup).apply {
            visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.tipIv).apply {
            setImageResource(R.mipmap.icon_scan_finish)
            setOnClickListener(null)
        }
        scanSubscription?.dispose()
    }

    override fun initData() {
        // All three listeners share a 450 ms throttle.
        val leftIconView: View = findViewById<TitleBarLayout>(R.id.titleView).leftIconView
        leftIconView.setOnClickListener(BackClickListener(leftIconView, 450, this))
        val tipIv = findViewById<ImageView>(R.id.tipIv)
        tipIv.setOnClickListener(RefreshClickListener(tipIv, 450, this))
        val authTv = findViewById<CustomTextView>(R.id.authTv)
        authTv.setOnClickListener(AuthClickListener(authTv, 450, this))
    }

    override fun generateSimplecodeSuc(shortPbKeyCode: String) {
        // Hides the expired or finished overlay, so a refreshed code starts from the waiting
        // state.
        findViewById<Group>(R.id.scanFinishGroup).apply {
            visibility = View.GONE
        }
        generateQrCode(shortPbKeyCode)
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
     * An inner class so it can reach the activity's views, extras and navigation.
     */
    inner class EncryptScanReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                ScanAction.MAIN_DEVICE_SCAN_SUCCESS.value -> {
                    showScanSuccess()
                }

                ScanAction.TRANS_COMPLETE.value -> {
                    val paramsStringArray = intent?.getStringArrayExtra("params_string_array")
                    // A non-empty array opens EncryptTransFailActivity with the array forwarded
                    // under the same key. A null or empty array takes the success path with a
                    // toast.
                    if (paramsStringArray != null && paramsStringArray.isNotEmpty()) {
                        startActivity(Intent(applicationContext, EncryptTransFailActivity::class.java).apply {
                            putAllToIntent("params_string_array" to paramsStringArray)
                        })
                        finish()
                    } else {
                        showToast(getString(R.string.trans_complete))
                        // Opens LivingRoomActivity only when the launching intent asked for it.
                        if (jumpToLivingRoomActivity == true) startActivity(Intent(applicationContext, LivingRoomActivity::class.java))
                        finish()
                    }
                    // Runs after either branch, since finish does not return early.
                    AppSettings.setIsLivingRoomAlreadyOpen(true)
                }
            }
        }
    }

    /**
     * These values are the actions the receiver filter registers in initView.
     */
    enum class ScanAction(val value: String) {
        MAIN_DEVICE_SCAN_SUCCESS("com.ralsaren.cn.EncryptScan.scanSuccess"),
        MAIN_DEVICE_AUTH_SUCCESS("com.ralsaren.cn.EncryptScan.authSuccess"),
        TRANS_COMPLETE("com.ralsaren.cn.EncryptScan.transComplete"),
    }
}
