/*
 * Bound service that resumes and pauses file uploads whose progress records are stored through
 * FileResumeBiz under the "warehouse" group for the current user. onCreate builds an UploadBinder,
 * which configures the shared Upload instance with a host chosen by the user's level. Clients
 * reach it through UploadServiceBinder, then getService, then uploadBinder. uploadBinder stays
 * null until onCreate has run. Record status is saved before each start or stop, so the stored
 * list always shows what should be resumed.
 */
package com.ralsaren.cn.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.ralsaren.cn.IMApplication
import com.ralsaren.cn.http.HttpConfig
import com.ralsaren.cn.sequel.Upload
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.NetworkUtils
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.ralsaren.greendao.biz.FileResumeBiz
import com.ralsaren.greendao.model.TransferModel

import java.net.URL

/**
 * 云仓续传服务
 */
class ImcoreUploadService : Service() {
    /**
     * The binder is created once per service in onCreate, so it is shared by every client.
     */
    var uploadBinder: UploadBinder? = null
        private set

    override fun onBind(intent: Intent?): IBinder? {
        return UploadServiceBinder()
    }

    inner class UploadServiceBinder : Binder() {
        fun getService(): ImcoreUploadService {
            return this@ImcoreUploadService
        }
    }

    override fun onCreate() {
        super.onCreate()
        uploadBinder = UploadBinder()

    }

    // 断点上传类
    open class UploadBinder : Binder() {
        private var upload: Upload? = null
        /**
         * Built from the userId at construction time, so a later change of user is not reflected.
         */
        private var storagePath: String? = "/u/" + AppUtils.userId + "/storage/"
        /**
         * Level 1, 2 or 3 picks the matching per-user host key, and any other level uses the plain
         * key. An empty value falls back to HttpConfig's uploadUrl. Any exception, including a
         * malformed URL, is caught and printed, and setUploadParams is then skipped.
         */
        init {
            try {
                upload = Upload.getInstance()
                val userLavel = CommonConfigBiz.getInstance().getIntCommonConfig(AppUtils.userId + "_level_type", 0)
                var uploadHost: String = when (userLavel) {

                    1
                    -> CommonConfigBiz.getInstance().getStringCommonConfig(AppUtils.userId + "_breakpoint_resume_silver") as String

                    2
                    -> CommonConfigBiz.getInstance().getStringCommonConfig(AppUtils.userId + "_breakpoint_resume_gold") as String
                    3
                    -> CommonConfigBiz.getInstance().getStringCommonConfig(AppUtils.userId + "_breakpoint_resume_patinum") as String

                    else
                    -> CommonConfigBiz.getInstance().getStringCommonConfig(AppUtils.userId + "_breakpoint_resume") as String
                }
                if (uploadHost.length <= 0) {
                    uploadHost = HttpConfig.ServerConfig.uploadUrl
                }
                upload?.setUploadParams(URL(uploadHost), null, IMApplication.getContext())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Off Wi-Fi, this does nothing while the per-user Wi-Fi-only setting is on, and that
         * setting defaults to true. Otherwise it restarts every record that is waiting or marked
         * as loading. Loading records are included because they may have been interrupted.
         */
        fun resumeWaitingTasks() {
            val currentNet = NetworkUtils.isWifiConnected(IMApplication.getContext())
            if (!currentNet) {

                var wifiLoad: Boolean = CommonConfigBiz.getInstance().getBooleanCommonConfig(AppUtils.userId + "_wifi_load", true)
                if (wifiLoad) {
                    return
                }
            }

            val lists = FileResumeBiz.getInstance()
                    .getAllFileList("warehouse", AppUtils.userId)
            for (j in lists.indices) {
                val model = lists[j]
                if (FileResumeBiz.WAITING_LOADING == model.status || FileResumeBiz.LOADING_FILE == model.status) {
                    startTransfer(model)
                }
            }

        }

        /**
         * Only records that are loading are paused. They are set back to waiting and saved before
         * the task is stopped, so resumeWaitingTasks picks them up again later.
         */
        fun pauseAll() {
            val lists = FileResumeBiz.getInstance()
                    .getAllFileList("warehouse", AppUtils.userId)
            for (semple in lists) {
                if (FileResumeBiz.LOADING_FILE == semple.status) {
                    semple.status = FileResumeBiz.WAITING_LOADING
                    updateModel(semple)
                    upload?.stopTask(semple)
                }
            }
        }

        /**
         * The record is saved as loading before startTask runs. A result of -5 or -2 marks the
         * file as missing. Any other result, or a null Upload, leaves the record as loading.
         */
        private fun startTransfer(model: TransferModel) {
            model.status = FileResumeBiz.LOADING_FILE
            updateModel(model)
            val state = upload?.startTask(model, storagePath, model.realName)
            if (state == -5 || state == -2) {
                model.status = FileResumeBiz.FILE_NOT_EXIST
                updateModel(model)
            }
        }

        private fun updateModel(model: TransferModel) {
            FileResumeBiz.getInstance().update(model)
        }
    }
}
