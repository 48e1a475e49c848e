/*
 * Queues file downloads through OkGo. startDownload copies a TransferModel into an OkGo Progress,
 * and enqueueTransfer does one of two things: it reports a file that has already finished, or it
 * derives a per-user tag, keeps a matching TransferModel row, and saves an authorised GET download
 * task that it may also start. The tag and file name come from buildFolderTag for folder items, or
 * from buildFileTag, which renames clashing files with help from isFileNameTaken. isDownloading
 * looks for a status 2 record by URL, and showWifiDownloadTip applies the same Wi-Fi rule that
 * decides whether a saved task starts at once.
 */
package com.ralsaren.cn.download3;

import android.text.TextUtils;

import com.base.library.util.ToastUtil;
import com.ralsaren.cn.IMApplication;
import com.ralsaren.cn.R;
import com.ralsaren.cn.download2.ChatDbHelper;
import com.ralsaren.cn.transfer.TransferFileMapper;
import com.ralsaren.cn.utils.AppUtils;
import com.ralsaren.cn.utils.FileUtils;
import com.ralsaren.cn.utils.NetworkUtils;
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.greendao.biz.TransferBiz;
import com.ralsaren.greendao.model.TransferModel;
import com.lzy.okgo.db.DownloadManager;

import java.io.File;
import java.util.List;

public class DownloadManager3 {
    /**
     * 添加下载项，如果该文件已经下载完成则返回true
     */
    public static Boolean startDownload(TransferModel transferModel) {
        // The encryption method is carried in extra1, while modular, folder hash and file id go to
        // enqueueTransfer as arguments for the TransferModel row.
        com.lzy.okgo.model.Progress taskDownload = new com.lzy.okgo.model.Progress();
        taskDownload.url = transferModel.getUrl();//下载链接
        taskDownload.totalSize = transferModel.getTotalSize();
        taskDownload.fileName = transferModel.getFileName();
        taskDownload.folder = transferModel.getFolder();
        taskDownload.extra1 = transferModel.getEncryptionMethod();
        return enqueueTransfer(taskDownload, transferModel.getModular(), transferModel.getFolderNameMd5(), transferModel.getFileId());
    }

    /**
     * Returns true only when a status 5 record for this URL and modular has its file on disk and
     * modular is not "empty"; every other path returns false, including a task that was saved but
     * not started.
     */
    private static boolean enqueueTransfer(com.lzy.okgo.model.Progress taskDownload, String modular, String folderNameMd5, String fileId) {
        String downloadPath = ChatDbHelper.getInstance().getFolder();
        com.lzy.okgo.model.Progress taskFinish = DownloadTaskQueries.getTaskByUrl(taskDownload.url, modular);
        // For modular "empty" the finished task is restored and restarted instead of being
        // reported as done, so the download runs again.
        if (taskFinish != null && taskFinish.status == 5 && new File(taskFinish.filePath).exists()) {
            if (TextUtils.equals(modular, "empty")) {
                ChatDbHelper.restore(taskFinish).restart();
                return false;
            } else {
                return true;
            }
        }
        String taskTag;
        if (!TextUtils.isEmpty(taskDownload.folder)) {
            taskTag = buildFolderTag(taskDownload, modular);
        } else {
            taskTag = buildFileTag(taskDownload, modular);
        }
        // The tag keys both the OkGo task and the TransferModel row, so adding the same file again
        // finds the existing row rather than inserting a second one.
        taskDownload.tag = taskTag;
        TransferBiz transferBiz = new TransferBiz();
        TransferModel finalTransferModel = transferBiz.getTransferModelByTag(taskDownload.tag);
        if (finalTransferModel == null) {
            finalTransferModel = new TransferModel();
            TransferFileMapper.INSTANCE.copyProgressToModel(finalTransferModel, taskDownload);
            finalTransferModel.setDate(System.currentTimeMillis());
            finalTransferModel.setFolderNameMd5(folderNameMd5);
            finalTransferModel.setModular(modular);
            finalTransferModel.setFileId(fileId);
            finalTransferModel.setTransferType(TransferModel.TRANSFER_TYPE_DOWNLOAD);
            finalTransferModel.setUserId(AppUtils.instance.getUserId());
            //插入文件任务
            transferBiz.insert(finalTransferModel);
        } else {
            // A row with this tag but another transfer type becomes a download with status, size
            // and fraction cleared, so earlier progress is not carried over.
            if (finalTransferModel.getTransferType() != TransferModel.TRANSFER_TYPE_DOWNLOAD) {
                //已有同一tag的非下载任务，重置为下载任务
                finalTransferModel.setTransferType(TransferModel.TRANSFER_TYPE_DOWNLOAD);
                finalTransferModel.setStatus(0);
                finalTransferModel.setCurrentSize(0L);
                finalTransferModel.setFraction(0.0F);
                transferBiz.updatae(finalTransferModel);
            }
        }
        com.lzy.okgo.request.GetRequest okGoRequest = com.lzy.okgo.OkGo.get(taskDownload.url);
        // The token is read from config on each call, so a refreshed token applies to the next
        // queued download.
        okGoRequest.headers("Authorization", "Bearer " + CommonConfigBiz.getInstance().getStringCommonConfig("token"));
        DownloadTask downloadTask = ChatDbHelper.request(taskTag, okGoRequest)
                .progress(taskDownload)
                .totalSize(taskDownload.totalSize)
                .fileName(taskDownload.fileName);
        // Folder items go into a subfolder of the download root, which is created before the task
        // is pointed at it.
        if (!TextUtils.isEmpty(taskDownload.folder)) {
            String folderPath = downloadPath + File.separator + taskDownload.folder;
            //文件夹需要生成
            com.lzy.okgo.utils.IOUtils.createFolder(folderPath);
            downloadTask.folder(folderPath);
        }
        // Saving before the network check keeps the task stored even when it is not started now.
        downloadTask.save();
        // On Wi-Fi the task always starts; off Wi-Fi it starts only when the wifi_load setting,
        // true by default, is false. For example, on mobile data with the default setting the task
        // stays saved but idle.
        if (!NetworkUtils.isWifiConnected(IMApplication.getContext())) {
            boolean isWifiLoad = AppUtils.instance.getBoolean("wifi_load", true);
            if (!isWifiLoad) {
                downloadTask.start();
            }
        } else {
            downloadTask.start();
        }
        return false;
    }

    /**
     * Builds userId_modular_root/folder/fileName; user "u1", modular "chat", root "/d", folder "f"
     * and file "a.txt" give "u1_chat_/d/f/a.txt". enqueueTransfer only calls this with a non-empty
     * folder, so the folder segment is always present.
     */
    private static String buildFolderTag(com.lzy.okgo.model.Progress taskDownload, String modular) {
        StringBuilder tagBuilder = new StringBuilder();
        tagBuilder.append(CommonConfigBiz.getInstance().getStringCommonConfig("user_id"));
        tagBuilder.append("_");
        tagBuilder.append(modular);
        tagBuilder.append("_");
        tagBuilder.append(ChatDbHelper.getInstance().getFolder());
        tagBuilder.append(File.separator);
        if (!TextUtils.isEmpty(taskDownload.folder)) {
            tagBuilder.append(taskDownload.folder);
            tagBuilder.append(File.separator);
        }
        tagBuilder.append(taskDownload.fileName);
        return tagBuilder.toString();
    }

    /**
     * Starts from userId_modular_root/fileName and keeps it when no task of this user has the same
     * file name. If a match exists with a status other than 5, its name is reused; otherwise a
     * numbered copy name is derived.
     */
    private static String buildFileTag(com.lzy.okgo.model.Progress taskDownload, String modular) {
        String userId = CommonConfigBiz.getInstance().getStringCommonConfig("user_id");
        String taskTag = userId + "_" + modular + "_" + ChatDbHelper.getInstance().getFolder() + File.separator + taskDownload.fileName;
        // The escaped underscore makes the LIKE pattern match a literal "_" after the user id, so
        // user "1" does not also match tags of user "12"; results come newest first.
        List<com.lzy.okgo.model.Progress> task = DownloadManager.getInstance().query(null, "fileName=? and tag like ? escape '\\'", new String[]{taskDownload.fileName, userId + "\\_%"}, null, null, "date DESC", null);
        if (task.size() > 0) {
            boolean hasNewName = false;
            for (com.lzy.okgo.model.Progress taskDownload2 : task) {
                // The first match whose status is not 5 is reused as is, so the new download keeps
                // that file name instead of getting a copy name.
                if (taskDownload2.status != 5) {
                    hasNewName = true;
                    taskTag = userId + "_" + modular + "_" + ChatDbHelper.getInstance().getFolder() + File.separator + taskDownload2.fileName;
                    taskDownload.fileName = taskDownload2.fileName;
                    break;
                }
            }
            if (!hasNewName) {
                String newName = taskDownload.fileName;
                String newName2 = "";
                String newName1 = taskDownload.fileName;
                String newName3 = "";
                boolean hasSuffix = false;
                if (taskDownload.fileName.contains(".")) {
                    hasSuffix = true;
                    newName = taskDownload.fileName.substring(0, taskDownload.fileName.lastIndexOf("."));
                    newName2 = taskDownload.fileName.substring(taskDownload.fileName.lastIndexOf(".") + 1);
                }
                // With a single earlier task "(1)" is appended to the base, so "a.txt" becomes
                // "a(1).txt" and "a(2).txt" becomes "a(2)(1).txt".
                if (task.size() == 1) {//只有最开始一个文件
                    newName3 = newName + "(1)";
                } else {
                    // With more matches the bracket number of the newest name is raised by one, so
                    // "a(2).txt" becomes "a(3).txt". A base name without "(n)" gets "(1)"; a
                    // non-integer inside the brackets makes parseInt throw.
                    String oldName1;
                    if (hasSuffix) {
                        // Every match has the searched file name, so the newest entry's base
                        // equals newName here.
                        int lastIndex = task.get(0).fileName.lastIndexOf(".");
                        oldName1 = task.get(0).fileName.substring(0, lastIndex);
                    } else {
                        oldName1 = task.get(0).fileName;
                    }
                    int start = oldName1.lastIndexOf("(");
                    int end = oldName1.lastIndexOf(")");
                    if (start < 0 || end < start) {
                        newName3 = newName + "(1)";
                    } else {
                        String oldNum = oldName1.substring(start + 1, end);
                        int num1 = Integer.parseInt(oldNum);
                        String prefix = oldName1.substring(0, start + 1);
                        String neeNum = String.valueOf(num1 + 1);
                        String subfix = oldName1.substring(end);
                        newName3 = prefix + neeNum + subfix;
                    }
                }
                // The number is raised until no task of this user already has that name.
                int copyNum = 1;
                // If the candidate is taken, the search restarts at base(2), base(3) and so on,
                // built on the full base and not on the number derived above; for "a.txt" with
                // "a(1).txt" taken this tries "a(2).txt", then "a(3).txt".
                while (isFileNameTaken(hasSuffix ? newName3 + "." + newName2 : newName3, userId)) {
                    copyNum++;
                    newName3 = newName + "(" + copyNum + ")";
                }
                if (hasSuffix) {
                    newName1 = newName3 + "." + newName2;
                } else {
                    newName1 = newName3;
                }
                // The chosen name replaces the caller's Progress file name, so the saved task and
                // its tag both use the renamed file.
                taskDownload.fileName = newName1;
                if (hasSuffix) {
                    taskTag = userId + "_" + modular + "_" + ChatDbHelper.getInstance().getFolder() + File.separator + newName3 + "." + newName2;
                } else {
                    taskTag = userId + "_" + modular + "_" + ChatDbHelper.getInstance().getFolder() + File.separator + newName3;
                }
            }
        }
        return taskTag;
    }

    private static boolean isFileNameTaken(String fileName, String userId) {
        // Uses the same per-user name match as buildFileTag, unsorted, and is true when any task
        // matches.
        return DownloadManager.getInstance().query(null, "fileName=? and tag like ? escape '\\'", new String[]{fileName, userId + "\\_%"}, null, null, null, null).size() > 0;
    }

    //检查该链接是否有状态为2的下载记录
    public static boolean isDownloading(String url) {
        // A record with status 2 for this URL counts whatever its tag, user or modular; no records
        // gives false.
        List<com.lzy.okgo.model.Progress> listFinish = DownloadManager.getInstance().query(null, "url=?", new String[]{url}, null, null, "date DESC", null);
        if (listFinish.size() > 0) {
            for (com.lzy.okgo.model.Progress finishProgress : listFinish) {
                if (finishProgress.status == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void showWifiDownloadTip() {
        // Mirrors the start rule in enqueueTransfer: off Wi-Fi with wifi_load left on, the
        // Wi-Fi-only notice explains why the task has not started. Otherwise the queued notice
        // shows only when FileUtils.canShowToast allows it.
        if (!NetworkUtils.isWifiConnected(IMApplication.getContext()) && AppUtils.instance.getBoolean("wifi_load", true)) {
            ToastUtil.show(IMApplication.getContext(), IMApplication.getContext().getResources().getString(R.string.only_wifi_load));
        } else if (FileUtils.canShowToast()) {
            ToastUtil.show(IMApplication.getContext(), IMApplication.getContext().getResources().getString(R.string.text_add_download_queue_transfer_check));
        }
    }

    /** 该任务的链接是否正在下载 */
    public static boolean isDownloading(TransferModel transferModel) {
        // Delegates to the URL check, so records under any tag that share this URL count.
        return isDownloading(transferModel.getUrl());
    }
}
