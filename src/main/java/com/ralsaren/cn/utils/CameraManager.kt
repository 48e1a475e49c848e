/*
 * Configures and releases an already opened legacy Camera identified by cameraId. configure picks
 * the closest preview size, turns on continuous video focus when supported, and sets the display
 * orientation from the activity's rotation. release stops the preview and drops the camera, after
 * which configure returns early.
 */
package com.ralsaren.cn.utils

import android.app.Activity
import android.content.Context
import android.hardware.Camera
import android.view.Surface

/**
 * 相机预览参数设置与释放
 */
class CameraManager(private var camera: Camera?, private val cameraId: Int) {

    /**
     * 选最接近 width x height 的预览尺寸，并按界面方向设置预览方向
     */
    fun configure(width: Int, height: Int, context: Context) {
        val cam = camera ?: return
        try {
            val parameters = cam.parameters
            val sizes = parameters.supportedPreviewSizes
            if (!sizes.isNullOrEmpty()) {
                // Scores each size by the sum of its width and height differences. Asking for
                // 1280x720, 1280x960 scores 240 and 1920x1080 scores 1000, so 1280x960 is chosen.
                val best = sizes.minBy { Math.abs(it.width - width) + Math.abs(it.height - height) }
                if (best != null) {
                    parameters.setPreviewSize(best.width, best.height)
                }
            }
            if (parameters.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) == true) {
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
            }
            // Parameters only take effect once written back. A rejected value throws, and the
            // exception is caught and printed below.
            cam.parameters = parameters
            cam.setDisplayOrientation(displayOrientation(context))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun displayOrientation(context: Context): Int {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        // A non-Activity context falls back to ROTATION_0.
        val rotation = (context as? Activity)?.windowManager?.defaultDisplay?.rotation ?: Surface.ROTATION_0
        val degrees = when (rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        // For the front camera, sensor 270 at rotation 90 gives (270+90)%360=0, then
        // (360-0)%360=0; the subtraction offsets the mirrored preview. For the back camera, sensor
        // 90 at rotation 0 gives 90.
        return if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (360 - (info.orientation + degrees) % 360) % 360
        } else {
            (info.orientation - degrees + 360) % 360
        }
    }

    fun release() {
        camera?.let {
            it.stopPreview()
            it.release()
        }
        // Nulling the field makes later release and configure calls do nothing.
        camera = null
    }
}
