/*
 * Shows a dialog that the user cannot cancel while it downloads an APK from the given URL on a
 * background thread, displays percent progress, and then opens the system installer for the saved
 * file. The worker thread makes every UI change through mainHandler. Dismissing the dialog sets
 * canceled, which the copy loop polls so it can stop early and skip the install. On failure the
 * text reports it and the dialog becomes cancelable.
 */
package com.ralsaren.cn.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.utils.FileUriUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * 新版本安装包下载弹窗：显示下载进度，下载完成后打开安装
 * @param url 安装包地址
 */
class ApkDownloadDialog(private val activity: Activity, private val url: String) : Dialog(activity) {

    /**
     * The horizontal style gives a determinate bar; its max is set to 100 to match the percent
     * computed in show().
     */
    private val progressBar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal)
    private val progressText = TextView(activity)
    private val mainHandler = Handler(Looper.getMainLooper())
    @Volatile
    private var canceled = false

    init {
        setCancelable(false)
        val padding = DensityUtils.dp2px(activity, 20f)
        val root = LinearLayout(activity)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(padding, padding, padding, padding)
        val title = TextView(activity)
        title.text = "正在下载新版本"
        title.gravity = Gravity.CENTER
        root.addView(title)
        progressBar.max = 100
        root.addView(progressBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        progressText.gravity = Gravity.CENTER
        progressText.text = "0%"
        root.addView(progressText)
        setContentView(root)
        // Every dismiss sets the flag, including the one done just before installing.
        setOnDismissListener { canceled = true }
    }

    override fun show() {
        super.show()
        // Saved as update.apk in app-specific external files, or in internal files when external
        // storage is unavailable; each download overwrites the last one.
        val target = File(activity.getExternalFilesDir(null) ?: activity.filesDir, "update.apk")
        Thread {
            try {
                val response = OkHttpClient().newCall(Request.Builder().url(url).build()).execute()
                if (!response.isSuccessful) {
                    response.close()
                    throw IllegalStateException("http " + response.code())
                }
                val body = response.body() ?: throw IllegalStateException("empty body")
                // contentLength is -1 when the server sends no length; then total > 0 fails and
                // the bar stays at 0% until the download ends.
                val total = body.contentLength()
                body.byteStream().use { input ->
                    target.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var read = input.read(buffer)
                        var done = 0L
                        while (read >= 0 && !canceled) {
                            output.write(buffer, 0, read)
                            done += read
                            if (total > 0) {
                                // For example, 3,000,000 of 12,000,000 bytes gives 300,000,000 /
                                // 12,000,000 = 25. The product is a Long, so done * 100 does not
                                // overflow on large files.
                                val percent = (done * 100 / total).toInt()
                                mainHandler.post { setProgress(percent) }
                            }
                            read = input.read(buffer)
                        }
                    }
                }
                // After a dismiss the loop has stopped early and the installer is not opened.
                if (!canceled) {
                    mainHandler.post {
                        dismiss()
                        install(target)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                mainHandler.post {
                    progressText.text = "下载失败"
                    setCancelable(true)
                }
            }
        }.start()
    }

    private fun setProgress(percent: Int) {
        progressBar.progress = percent
        progressText.text = "$percent%"
    }

    private fun install(file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Android 7及以上由FileUriUtils给出content Uri，并授予读权限
        intent.setDataAndType(FileUriUtils.getUriForFile(activity, file, intent), "application/vnd.android.package-archive")
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
