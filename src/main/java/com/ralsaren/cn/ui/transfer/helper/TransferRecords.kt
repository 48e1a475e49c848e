/*
 * Keeps upload records for the transfer screen in FileResumeBiz. It queues a new upload record
 * with a de-duplicated file name, counts stored records by status group, and returns records
 * regrouped as unfinished, failed and finished. All queries are scoped to the user from
 * AppUtils.getUserId(), and countStatuses and loadSortedRecords read only the "warehouse" table.
 * The companion's two lists are process-wide state that loadSortedRecords rebuilds on each call.
 */
package com.ralsaren.cn.ui.transfer.helper

import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.greendao.biz.FileResumeBiz
import com.ralsaren.greendao.model.TransferModel

class TransferRecords {

    companion object {
        private val allRecords = mutableListOf<TransferModel>()
        private val sortedRecords = mutableListOf<TransferModel>()

        /**
         * Nothing is written and false is returned when a record with the same md5 already exists
         * for the current user. The table searched is named by modular, or "warehouse" when
         * modular is null or empty. Otherwise a new record in waiting status is inserted and true
         * is returned.
         */
        fun addUploadTask(files: TransferModel): Boolean {
            val tableName =
                if (!files.modular.isNullOrEmpty()) files.modular else "warehouse"
            // 已存在相同md5的记录时，退出方法
            val simpleMd5Count = FileResumeBiz.getInstance().getSimpleMd5Count(
                tableName,
                AppUtils.getUserId(), files.md5
            )
            if (simpleMd5Count > 0L) {
                return false
            }
            //上传进度
            val fileResumeModel = TransferModel()
            fileResumeModel.status = FileResumeBiz.WAITING_LOADING
            fileResumeModel.realName = files.realName
            fileResumeModel.filePath = files.file?.absolutePath //文件的完整路径
            fileResumeModel.userId = files.userId
            fileResumeModel.parentId = (files.parentId) //当前所在的目录Id
            fileResumeModel.folderId = (files.parentId) //想要上传的文件夹的id
            fileResumeModel.folderName = files.folderName //想要上传到的目录名称
            fileResumeModel.date = (System.currentTimeMillis())
            fileResumeModel.transferType = (TransferModel.TRANSFER_TYPE_UPLOAD)
            fileResumeModel.totalSize = files.totalSize
            // fileName is the part after the last "/" of filePath, so "/sdcard/a.txt" gives
            // "a.txt". When filePath is empty or has no "/", fileName is not assigned here.
            if (!files.filePath.isNullOrEmpty() && files.filePath.contains("/")) {
                fileResumeModel.fileName =
                    files.filePath.substring(files.filePath.lastIndexOf("/") + 1)
            }
            fileResumeModel.modular = files.modular
            fileResumeModel.fileType = files.fileType
            fileResumeModel.folderNameMd5 = files.folderNameMd5
            fileResumeModel.url = files.url
            fileResumeModel.file = files.file

            // The source md5 is copied when the new record's md5 is null or empty. That md5 is
            // then used to look up existing entries with the same content.
            if (fileResumeModel.getMd5() == null) {
                fileResumeModel.setMd5(files.getMd5())
            } else if (fileResumeModel.getMd5().isEmpty()) {
                fileResumeModel.setMd5(files.getMd5())
            }
            val simpleMd5List = FileResumeBiz.getInstance()
                .getSimpleMd5List(tableName, AppUtils.getUserId(),
                    fileResumeModel.getMd5())

            var isFileExist = false
            if (simpleMd5List.isNotEmpty()) {
                isFileExist = true
            }

            // With one match, "a.txt" becomes "a(1).txt". With several, the number in the last
            // matched record's name is raised by one. For example, last name "a(2).txt" gives
            // lastName "a(2)", index "2" and the new name "a(3).txt". The extension is split at
            // the last ".", so "x.tar.gz" keeps only "gz" as suffix.
            if (isFileExist) {
                // 重名时在文件名后追加序号，已有序号则递增
                val hasSuffix = fileResumeModel.fileName.contains(".")
                var name = fileResumeModel.fileName
                var suffix: String? = null
                if (hasSuffix) {
                    name = fileResumeModel.fileName.substring(0, fileResumeModel.fileName.lastIndexOf("."))
                    suffix = fileResumeModel.fileName.substring(fileResumeModel.fileName.lastIndexOf(".") + 1)
                }
                val newName = if (simpleMd5List.size == 1) {
                    name + "(1)"
                } else {
                    val model = simpleMd5List[simpleMd5List.size - 1]
                    val lastName = if (hasSuffix) {
                        model.fileName.substring(0, model.fileName.lastIndexOf("."))
                    } else {
                        model.fileName
                    }
                    val index = lastName.substring(lastName.lastIndexOf("(") + 1, lastName.lastIndexOf(")"))
                    lastName.substring(0, lastName.lastIndexOf("(") + 1) + (index.toInt() + 1) +
                            lastName.substring(lastName.lastIndexOf(")"))
                }
                fileResumeModel.fileName = if (hasSuffix) "$newName.$suffix" else newName
            }

            // Only the database is written here; the companion lists are not touched, so
            // loadSortedRecords must run again before the new record appears in them.
            FileResumeBiz.getInstance().insertOrReplace(fileResumeModel)
            return true
        }

        /**
         * 返回 完成、未完成、失败 的数量
         */
        fun countStatuses(): IntArray {
            // Each record is tested against three independent status groups. A record whose status
            // matches none of them is not counted. The array is ordered complete, unfinished,
            // error.
            var completeCount = 0
            var unCompleteCount = 0
            var errorCount = 0
            for (model in FileResumeBiz.getInstance().getAllFileList(
                "warehouse", AppUtils.getUserId())
            ) {
                if (model.getStatus() === FileResumeBiz.SAVE_FINISH)
                    completeCount ++
                if (model.getStatus() === FileResumeBiz.LOADING_FILE || model.getStatus() === FileResumeBiz.WAITING_LOADING || model.getStatus() === FileResumeBiz.USER_STOP_UPLOAD)
                    unCompleteCount ++
                if (model.getStatus() === FileResumeBiz.LOADING_FAILED || model.getStatus() === FileResumeBiz.FILE_NOT_EXIST)
                    errorCount ++
            }
            return intArrayOf(completeCount, unCompleteCount, errorCount)
        }

        fun loadSortedRecords(): MutableList<TransferModel> {
            // allRecords is cleared first so repeated calls don't stack old rows. It gathers only
            // the loading, failed and finished status queries, in that order.
            allRecords.clear()
            val loadingList = FileResumeBiz.getInstance().getFileStatusList(
                "warehouse",
                AppUtils.getUserId(),
                FileResumeBiz.LOADING_FILE
            )
            allRecords.addAll(loadingList)
            val failedList = FileResumeBiz.getInstance().getFileStatusList(
                "warehouse",
                AppUtils.getUserId(),
                FileResumeBiz.LOADING_FAILED
            )
            allRecords.addAll(failedList)
            val finishList = FileResumeBiz.getInstance().getFileStatusList(
                "warehouse",
                AppUtils.getUserId(),
                FileResumeBiz.SAVE_FINISH
            )
            allRecords.addAll(finishList)

            sortedRecords.clear()

            // Three passes regroup the records into unfinished, then failed, then finished,
            // keeping each query's order within a group. The returned list is the shared
            // sortedRecords itself, so the next call clears and refills the list a caller still
            // holds.
            for (model in allRecords) {
                if (model.getStatus() === FileResumeBiz.LOADING_FILE || model.getStatus() === FileResumeBiz.WAITING_LOADING || model.getStatus() === FileResumeBiz.USER_STOP_UPLOAD)
                    sortedRecords.add(model)
            }
            for (model in allRecords) {
                if (model.getStatus() === FileResumeBiz.LOADING_FAILED || model.getStatus() === FileResumeBiz.FILE_NOT_EXIST)
                    sortedRecords.add(model)
            }
            for (model in allRecords) {
                if (model.getStatus() === FileResumeBiz.SAVE_FINISH)
                    sortedRecords.add(model)
            }
            return sortedRecords
        }
    }

}
