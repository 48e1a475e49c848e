/*
 * Downloads one fixed PDF from the gateway into the public Downloads folder and shows it in an
 * embedded TbsReaderView. The local file name is the last path segment of fileUrl. That one name
 * is both the download destination and the path the reader opens, so an exists check on it decides
 * whether to open or to download. While a download runs, a ContentObserver on the downloads
 * provider queries DownloadManager by the stored downloadId and writes the byte progress into the
 * progress label. On success the label is hidden and clicked, which re-enters startOrOpenFile, and
 * this time the file is opened in the reader.
 */
package com.ralsaren.cn.ui.copyright

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBasePermissionActivity
import com.ralsaren.cn.http.HttpConfig
import com.tencent.smtt.sdk.TbsReaderView
import java.io.File

class OpenDepositActivity : AppBasePermissionActivity<BaseView, BasePresenter<*>>(),
    TbsReaderView.ReaderCallback {

    /**
     * Id returned by the last enqueue. The value 0 means no download has been started yet, and
     * startDownload checks for it before removing an older download.
     */
    private var downloadId: Long = 0
    /**
     * Set in initView from fileUrl. Every method that builds the local path reads it, so they must
     * only run after initView.
     */
    private lateinit var mFileName: String
    /**
     * Assigned only in startDownload. updateDownloadProgress is reached only through the observer
     * that startDownload registers, so it always finds this set.
     */
    private lateinit var mDownloadManager: DownloadManager
    private var readerView: TbsReaderView? = null
    private var contentObserver: DownloadObserver? = null
    private val fileUrl = "${HttpConfig.gatewayUrl}examples/document.pdf"


    override fun initView() {
        setContentView(R.layout.activity_open_deposit)
        // With fileUrl ending in "/examples/document.pdf", this gives "document.pdf", and
        // getFileExtension later yields "pdf".
        mFileName = getFileName(fileUrl)
        readerView = TbsReaderView(this, this)
        findViewById<FrameLayout>(R.id.frameReaderView).addView(readerView)
        // Write permission is requested because the file is saved to, and read from, shared
        // external storage.
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun initWindow() {
        findViewById<TextView>(R.id.tvDownloadProgress).visibility = View.VISIBLE
        if (isFileDownloaded()) {
            findViewById<TextView>(R.id.tvDownloadProgress).text = "打开文件"
        }
        startOrOpenFile()
    }

    private fun openFileInReader() {
        val bundle = Bundle()
        bundle.putString("filePath", getLocalFile().path)
        Log.e("TAG", "filePath: " + getLocalFile().path)
        // The reader gets the external storage root as its temporary directory, next to the path
        // of the local file.
        bundle.putString("tempPath", Environment.getExternalStorageDirectory().path)
        Log.e(
            "TAG",
            "tempPath: " + Environment.getExternalStorageDirectory().path
        )
        // preOpen is asked about the extension, for example "pdf". openFile runs only when preOpen
        // returns true, so an unsupported format leaves the frame empty without any message.
        var res = readerView?.preOpen(getFileExtension(mFileName), false)
        Log.e("TAG", "format: " + getFileExtension(mFileName))
        if (res == true) {
            readerView?.openFile(bundle)
        }
    }

    /**
     * Returns everything after the last dot. When there is no dot, lastIndexOf returns -1, so the
     * whole string comes back.
     */
    private fun getFileExtension(fileUrl: String): String {
        return fileUrl.substring(fileUrl.lastIndexOf(".") + 1)
    }

    private fun getFileName(fileUrl: String?): String {
        var fileName: String? = null
        // The name is whatever follows the last "/", or the whole string if there is none. A null
        // URL, or one ending in "/", leaves the name null or empty, and the finally block then
        // uses the current time in milliseconds, so the result is never empty.
        try {
            fileName = fileUrl?.substring(fileUrl.lastIndexOf("/") + 1)
        } finally {
            if (TextUtils.isEmpty(fileName)) {
                fileName = System.currentTimeMillis().toString()
            }
        }
        return fileName ?: ""
    }

    private fun startOrOpenFile() {
        if (isFileDownloaded()) {
            findViewById<TextView>(R.id.tvDownloadProgress).visibility = View.GONE
            openFileInReader()
        } else {
            startDownload()
        }
    }

    override fun initData() {
        findViewById<TitleBarLayout>(R.id.customTitleBar).getLeftIconView()
            .setOnClickListener { finish() }
        // The progress label doubles as the open button. updateDownloadProgress also fires it
        // through performClick once the download succeeds.
        findViewById<TextView>(R.id.tvDownloadProgress).setOnClickListener {
            startOrOpenFile()
        }
    }

    private fun isFileDownloaded(): Boolean {
        return getLocalFile().exists()
    }

    private fun getLocalFile(): File {
        // This is the same public Downloads directory that setDestinationInExternalPublicDir
        // writes to, so the file DownloadManager saves is the one checked and opened here.
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        return File(downloadsDir, mFileName)
    }

    private fun startDownload() {
        // A new observer is registered for every download started. Any earlier observer and
        // download are released first, so onDestroy only has the last one to unregister.
        contentObserver?.let { contentResolver.unregisterContentObserver(it) }
        if (downloadId != 0L) mDownloadManager.remove(downloadId)
        // Handler() binds to the current thread's looper, so onChange is delivered on the UI
        // thread and can touch views.
        contentObserver = DownloadObserver(Handler())
        contentObserver?.let {
            // With notifyForDescendants set to true, a change to any single download row reaches
            // the observer. updateDownloadProgress then narrows the query to downloadId.
            contentResolver.registerContentObserver(Uri.parse("content://downloads/my_downloads"),
                true, it)
        }
        mDownloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = DownloadManager.Request(Uri.parse(fileUrl)).apply {
            setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mFileName)
            allowScanningByMediaScanner()
            // The system notification is hidden, so progress shows only in the on-screen label.
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
        }
        downloadId = mDownloadManager.enqueue(request)
    }



    override fun onDestroy() {
        super.onDestroy()
        // Lets the reader release the open document before the activity goes away.
        readerView?.onStop()
        contentObserver?.let { contentResolver.unregisterContentObserver(it) }
    }

    inner class DownloadObserver(handler: Handler) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean, uri: Uri) {
            Log.i("downloadUpdate: ", "onChange(boolean selfChange, Uri uri)")
            updateDownloadProgress()
        }
    }

    private fun updateDownloadProgress() {
        val query = DownloadManager.Query().setFilterById(downloadId)
        // use closes the cursor. If no row matches, for example because the download was removed,
        // nothing is updated.
        mDownloadManager.query(query)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val downloadedSoFar = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                val totalSize = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                findViewById<TextView>(R.id.tvDownloadProgress).text =
                    getString(R.string.text_download_progress, downloadedSoFar, totalSize)
                // The visibility check makes this branch run only once. Later change notifications
                // find the label already GONE and only refresh its text.
                if (DownloadManager.STATUS_SUCCESSFUL == status && findViewById<TextView>(
                        R.id.tvDownloadProgress).visibility == View.VISIBLE) {
                    findViewById<TextView>(R.id.tvDownloadProgress).visibility = View.GONE
                    // performClick still invokes the click listener set in initData while the view
                    // is GONE. That call reaches startOrOpenFile, which now finds the file and
                    // opens it.
                    findViewById<TextView>(R.id.tvDownloadProgress).performClick()
                }
            }
        }

    }

    /**
     * Reader callback actions are ignored.
     */
    override fun onCallBackAction(action: Int?, arg1: Any?, arg2: Any?) {

    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }
}
