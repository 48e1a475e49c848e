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
 * Fragment基类，提供运行时权限请求及授权结果回调。
 */
abstract class AppBasePermissionFragment<V, P : BasePresenter<*>> :
    AppBaseFragment<V, P>() {

    /**
     * Same flow as the activity version, but RxPermissions is bound to the fragment. The
     * subscription is not stored, so a result can arrive after the view is gone.
     */
    @SuppressLint("CheckResult")
    fun requestPermission(permission: String) {
        // Skips the request entirely when external storage is not mounted; no grant or denial hook
        // runs in that case.
        if (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
                showToastRes(R.string.sdcard_not_available)
                return
            }
        }
        RxPermissions(this).requestEach(permission).subscribe { handlePermission(permission, it) }
    }

    /**
     * Same three-way split on the result. MODIFY_AUDIO_SETTINGS has no case here, so a fragment
     * requesting it gets no callback or message for any outcome.
     */
    private fun handlePermission(permission: String, result: Permission) {
        if (result.granted) {
            // 用户已经同意该权限
            when (permission) {
                Manifest.permission.ACCESS_FINE_LOCATION -> onLocationPermissionGranted()
                Manifest.permission.READ_PHONE_STATE -> onPhoneStatePermissionGranted()
                Manifest.permission.CALL_PHONE -> onCallPermissionGranted()
                Manifest.permission.CAMERA -> onCameraPermissionGranted()
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> onStoragePermissionGranted()
                Manifest.permission.RECORD_AUDIO -> onAudioPermissionGranted()
            }
        } else if (result.shouldShowRequestPermissionRationale) {
            // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
            when (permission) {
                // activity may be null once the fragment is detached, and a null context is passed
                // to the toast as is. getString itself needs an attached fragment.
                Manifest.permission.ACCESS_FINE_LOCATION -> {
                    ToastUtil.showStyledToast(
                            activity?.applicationContext,
                            getString(R.string.location_denied)
                    )
                }

                // Denial hook runs before the toast, matching the activity order.
                Manifest.permission.READ_PHONE_STATE -> {
                    onPhoneStatePermissionDenied()
                    ToastUtil.showStyledToast(
                            activity?.applicationContext,
                            getString(R.string.read_phone_state_denied_not_login)
                    )
                }

                Manifest.permission.CALL_PHONE -> {
                    ToastUtil.showStyledToast(
                            activity?.applicationContext,
                            getString(R.string.call_phone_denied)
                    )
                }

                Manifest.permission.CAMERA -> {
                    ToastUtil.showStyledToast(
                            activity?.applicationContext,
                            getString(R.string.camera_denied)
                    )
                }

                Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                    ToastUtil.showStyledToast(
                            activity?.applicationContext,
                            getString(R.string.sdcard_denied)
                    )
                }

                Manifest.permission.RECORD_AUDIO -> {
                    ToastUtil.showStyledToast(
                            activity?.applicationContext,
                            getString(R.string.audio_denied)
                    )
                }
            }
        } else {
            // 用户拒绝了该权限，并且选中『不再询问』
            when (permission) {
                // activity is nullable here as well and is passed to PermissionDialog unchecked.
                Manifest.permission.ACCESS_FINE_LOCATION -> {
                    PermissionDialog().show(
                            activity,
                            getString(R.string.location_denied_denied_setting)
                    )
                }

                Manifest.permission.READ_PHONE_STATE -> {
                    onPhoneStatePermissionDenied()
                    PermissionDialog().show(
                            activity,
                            getString(R.string.read_phone_state_denied_setting)
                    )
                }

                Manifest.permission.CALL_PHONE -> {
                    PermissionDialog().show(
                            activity,
                            getString(R.string.call_phone_denied_denied_setting)
                    )
                }

                Manifest.permission.CAMERA -> {
                    PermissionDialog().show(
                            activity,
                            getString(R.string.camera_denied_denied_setting)
                    )
                }

                Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                    PermissionDialog().show(
                            activity,
                            getString(R.string.sdcard_denied_denied_setting)
                    )
                }

                Manifest.permission.RECORD_AUDIO -> {
                    PermissionDialog().show(
                            activity,
                            getString(R.string.audio_denied_denied_setting)
                    )
                }
            }
        }
    }

    /**
     * Storage grant hook; the activity counterpart is initWindow.
     */
    protected open fun onStoragePermissionGranted() {}

    protected open fun onCameraPermissionGranted() {}

    protected open fun onPhoneStatePermissionGranted() {}

    /**
     * Runs on both temporary and permanent phone-state denial.
     */
    protected open fun onPhoneStatePermissionDenied() {}

    protected open fun onLocationPermissionGranted() {}

    protected open fun onAudioPermissionGranted() {}

    protected open fun onCallPermissionGranted() {}

    /**
     * Only delegates to the superclass and adds no behaviour of its own.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
