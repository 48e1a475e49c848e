/*
 * Shows a back-camera preview on a SurfaceView before a live session starts, then hands the user,
 * room and space values from the intent to AppUtils.startLive. Opening the camera is chained:
 * initWindow asks for the camera permission, the camera-granted callback asks for audio, and the
 * audio-granted callback opens and configures the camera and attaches it to the surface holder.
 * surfaceChanged starts the preview, and surfaceDestroyed releases the camera and clears the
 * shared camera and cameraManager fields.
 */
package com.ralsaren.cn.ui.webview

import android.Manifest
import android.hardware.Camera
import android.content.Context
import android.content.pm.PackageManager
import android.view.SurfaceHolder
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBasePermissionActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.CameraManager
import kotlinx.android.synthetic.main.activity_live_prepare.*
import java.io.IOException

class LivePrepareActivity: AppBasePermissionActivity<BaseView, BasePresenter<*>>(), SurfaceHolder.Callback {

    private var cameraManager: CameraManager? = null
    private var camera: Camera? = null
    private var cameraId: Int = Camera.CameraInfo.CAMERA_FACING_BACK
    private var surfaceHolder: SurfaceHolder? = null
    /**
     * Preview size requested from CameraManager.configure.
     */
    private val previewWidth = 1920
    private val previewHeight = 1080
    private var userId:String? = null
    private var roomId:String? = null
    private var spaceName:String? = null

    override fun initView() {
        // Intent extras are read before the layout is set; spaceName becomes the title, and all
        // three values are passed on to startLive.
        userId = getIntent()?.getStringExtra("user_id")
        roomId = getIntent()?.getStringExtra("room_id")
        spaceName = getIntent()?.getStringExtra("space_name")
        setContentView(R.layout.activity_live_prepare)
        titleView.leftTitleView.text = spaceName
        surfaceHolder = viewSurface.holder
        surfaceHolder?.addCallback(this)
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        // The safe call skips this when the camera has not been opened yet, so no preview starts
        // from this call in that case.
        camera?.startPreview()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        // Camera resources are released when the surface goes away; the storage grant asked for
        // in surfaceCreated runs the camera chain again, which opens a new camera.
        cameraManager?.release()
        // Clearing both fields keeps later surface callbacks from reaching the released camera.
        camera = null
        cameraManager = null
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        // The storage permission request is made each time the surface is created.
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun initWindow(){
        requestPermission(Manifest.permission.CAMERA)
    }

    override fun onCameraPermissionGranted() {
        // Audio is requested only after the camera permission is granted, so the camera opens only
        // once both are granted.
        requestPermission(Manifest.permission.RECORD_AUDIO)
    }

    override fun onAudioPermissionGranted() {
        // Shows a toast and stops on a device without a camera.
        if (!hasCameraHardware(this)) {
            showToast(getString(R.string.text_no_camera_hardware_detected))
            return
        }
        // Camera.open throws a RuntimeException when the camera cannot be connected; in that case
        // this logs the error and returns, leaving camera null and no manager created.
        camera = try {
            Camera.open(cameraId)
        } catch (e: RuntimeException) {
            e.printStackTrace()
            return
        }
        cameraManager = CameraManager(camera, cameraId)
        cameraManager?.configure(previewWidth, previewHeight, this)
        try {
            // If attaching the display fails, the exception is logged and the camera stays open
            // without a preview surface.
            camera?.setPreviewDisplay(surfaceHolder)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun initData() {
        titleView.leftTitleView.setOnClickListener {
            finish()
        }
        titleView.leftIconView.setOnClickListener {
            finish()
        }
        tvLiveBegin.setOnClickListener {
            // The activity finishes right after the live screen is launched, so the surface
            // callbacks then release the camera.
            AppUtils.startLive(this, userId, roomId, spaceName)
            finish()
        }
    }

    private fun hasCameraHardware(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
    }
}
