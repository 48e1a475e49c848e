package com.ralsaren.cn.base

import android.Manifest
import android.annotation.SuppressLint
import android.os.Environment
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.util.ToastUtil
import com.ralsaren.cn.R
import com.ralsaren.cn.common.PermissionDialog
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * Activity基类，提供运行时权限请求及授权结果回调。
 */
abstract class AppBasePermissionActivity<V, P : BasePresenter<*>> :
    AppBaseActivity<V, P>() {

    /**
     * Requests one runtime permission and routes the single result to a per-permission hook, toast
     * or settings dialog. The subscription is not kept, so it cannot be cancelled when the
     * activity finishes.
     */
    @SuppressLint("CheckResult")
    fun requestPermission(permission: String) {
        // Storage is checked for a mounted volume before asking, because a granted permission is
        // useless without media; in that case no request is made and no callback fires.
        if (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
                showToastRes(R.string.sdcard_not_available)
                return
            }
        }
        // requestEach emits one Permission per requested name, so handlePermission runs once for
        // this call.
        RxPermissions(this).requestEach(permission).subscribe { handlePermission(permission, it) }
    }

    /**
     * Three outcomes: granted, denied but askable again (rationale true), or denied with "never
     * ask again" (rationale false). Permissions not listed in a branch fall through silently.
     */
    private fun handlePermission(permission: String, result: Permission) {
        if (result.granted) {
            // 用户已经同意该权限
            when (permission) {
                Manifest.permission.ACCESS_FINE_LOCATION -> onLocationPermissionGranted()
                Manifest.permission.MODIFY_AUDIO_SETTINGS -> onAudioSettingsPermissionGranted()
                Manifest.permission.READ_PHONE_STATE -> onPhoneStatePermissionGranted()
                Manifest.permission.CALL_PHONE -> onCallPermissionGranted()
                Manifest.permission.CAMERA -> onCameraPermissionGranted()
                // Storage grant calls initWindow here, unlike the fragment, which calls
                // onStoragePermissionGranted.
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> initWindow()
                Manifest.permission.RECORD_AUDIO -> onAudioPermissionGranted()
            }
        } else if (result.shouldShowRequestPermissionRationale) {
            // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
            when (permission) {
                Manifest.permission.ACCESS_FINE_LOCATION -> {
                    ToastUtil.showStyledToast(
                            applicationContext,
                            getString(R.string.location_denied)
                    )
                }

                Manifest.permission.MODIFY_AUDIO_SETTINGS -> {
                    ToastUtil.showStyledToast(applicationContext, getString(R.string.modify_audio_setting_denied))
                }

                // READ_PHONE_STATE is the only permission whose denial also notifies subclasses,
                // in both denial branches, before the message is shown.
                Manifest.permission.READ_PHONE_STATE -> {
                    onPhoneStatePermissionDenied()
                    ToastUtil.showStyledToast(applicationContext, getString(R.string.read_phone_state_denied_not_login))
                }

                Manifest.permission.CALL_PHONE -> {
                    ToastUtil.showStyledToast(applicationContext, getString(R.string.call_phone_denied))
                }

                Manifest.permission.CAMERA -> {
                    ToastUtil.showStyledToast(applicationContext, getString(R.string.camera_denied))
                }

                Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                    ToastUtil.showStyledToast(applicationContext, getString(R.string.sdcard_denied))
                }

                Manifest.permission.RECORD_AUDIO -> {
                    ToastUtil.showStyledToast(applicationContext, getString(R.string.audio_denied))
                }
            }
        } else {
            // 用户拒绝了该权限，并且选中『不再询问』
            when (permission) {
                // With "never ask again" the system dialog no longer appears, so the user is
                // pointed to settings through PermissionDialog instead of a toast.
                Manifest.permission.ACCESS_FINE_LOCATION -> {
                    PermissionDialog().show(
                            this@AppBasePermissionActivity,
                            getString(R.string.location_denied_denied_setting)
                    )
                }

                Manifest.permission.MODIFY_AUDIO_SETTINGS -> {
                    PermissionDialog().show(
                            this@AppBasePermissionActivity,
                            getString(R.string.modify_audio_setting_denied_denied_setting)
                    )
                }

                Manifest.permission.READ_PHONE_STATE -> {
                    onPhoneStatePermissionDenied()
                    PermissionDialog().show(
                            this@AppBasePermissionActivity,
                            getString(R.string.read_phone_state_denied_setting)
                    )
                }

                Manifest.permission.CALL_PHONE -> {
                    PermissionDialog().show(
                            this@AppBasePermissionActivity,
                            getString(R.string.call_phone_denied_denied_setting)
                    )
                }

                Manifest.permission.CAMERA -> {
                    PermissionDialog().show(
                            this@AppBasePermissionActivity,
                            getString(R.string.camera_denied_denied_setting)
                    )
                }

                Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                    PermissionDialog().show(
                            this@AppBasePermissionActivity,
                            getString(R.string.sdcard_denied_denied_setting)
                    )
                }

                Manifest.permission.RECORD_AUDIO -> {
                    PermissionDialog().show(
                            this@AppBasePermissionActivity,
                            getString(R.string.audio_denied_denied_setting)
                    )
                }
            }
        }
    }

    // 存储权限已授予时回调
    protected open fun initWindow() {}

    /**
     * Hooks default to no-ops; subclasses override only the permissions they request.
     */
    protected open fun onCameraPermissionGranted() {}

    protected open fun onPhoneStatePermissionGranted() {}

    /**
     * Called for either kind of phone-state denial, so overrides cannot tell a temporary refusal
     * from a permanent one.
     */
    protected open fun onPhoneStatePermissionDenied() {}

    protected open fun onLocationPermissionGranted() {}

    protected open fun onAudioPermissionGranted() {}

    protected open fun onCallPermissionGranted() {}

    protected open fun onAudioSettingsPermissionGranted() {}

}
