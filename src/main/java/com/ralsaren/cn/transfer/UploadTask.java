/*
 * Runs one file upload in three steps: it fetches a storage token, POSTs the file to object
 * storage, then records the stored file with the server. Along the way progress.status moves
 * through 0 idle, 1 waiting, 2 uploading, 3 paused, 4 failed, 5 stored but not yet recorded and 6
 * done. Before start queues the task in a PriorityTask, the task must be registered with
 * DownloadManager2 and have an UploadManager row; the executor it runs on depends on the record's
 * module. Status changes are saved through saveProgress, which writes both the UploadManager row
 * and the matching TransferModel, and most of them then post the progress to the keyed listeners
 * on the UI thread. The shared progress object is written by the pool thread as well as by Rx
 * callbacks. A status of 5 lets a later run skip straight to the record step.
 */
package com.ralsaren.cn.transfer;

import android.content.ContentValues;
import android.text.TextUtils;

import com.base.library.util.ToastUtil;
import com.ralsaren.cn.IMApplication;
import com.ralsaren.cn.R;
import com.ralsaren.cn.bean.EmptyFileBean;
import com.ralsaren.cn.bean.OSSTokenInfo;
import com.ralsaren.cn.bean.TransferReqBean;
import com.ralsaren.cn.common.ConfigOptions;
import com.ralsaren.cn.download2.DownloadManager2;
import com.ralsaren.cn.download2.pool.PriorityTask;
import com.ralsaren.cn.http.data.response.BaseResponse;
import com.ralsaren.cn.http.retrofit.RetrofitManager;
import com.ralsaren.cn.ui.empty.api.EmptyApi;
import com.ralsaren.cn.ui.transfer.api.TransferServiceAPI;
import com.ralsaren.cn.utils.AppUtils;
import com.ralsaren.cn.utils.FileHelper2;
import com.ralsaren.cn.utils.FileUtils;
import com.ralsaren.cn.utils.JsonUtils;
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.greendao.biz.FileConfigBiz;
import com.ralsaren.greendao.biz.TransferBiz;
import com.ralsaren.greendao.model.FileConfig;
import com.ralsaren.greendao.model.TransferModel;
import com.lzy.okgo.db.UploadManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.MediaType;

import rx.Subscriber;

/**
 * @param <T> 上传的返回对象
 */
public class UploadTask<T> implements Runnable{

    /**
     * Chosen once in the constructor; pause removes the queued wrapper from this same executor, so
     * the two stay paired.
     */
    private ThreadPoolExecutor executor;
    /**
     * Shared record of this upload, changed by the pool thread, the progress interceptor and the
     * Rx callbacks, and persisted through saveProgress.
     */
    public com.lzy.okgo.model.Progress progress;
    /**
     * Keyed by TaggedUploadListener.key, so adding a listener under a key already present replaces
     * the earlier one; the map is read on the UI thread when notifying.
     */
    public Map<Object, TaggedUploadListener<T>> listeners;
    /**
     * Storage address without the "?format=json" suffix; run or uploadToOss sets it, and
     * requestUpload fails the task with "serve error" while it is empty.
     */
    private String remoteUrl;
    /**
     * Path of the file relative to the storage root, sent to the server as the real name; it is
     * assigned only in uploadToOss.
     */
    private String objectKey;
    /**
     * Set by cancel so that saveProgress stops writing the TransferModel that cancel has deleted.
     */
    private boolean deleted;
    private TransferBiz transferBiz=new TransferBiz();
    /**
     * Looked up by progress.tag; a module of "empty" switches both the executor and the record
     * step to their alternate paths.
     */
    private TransferModel transferModel;
    /**
     * The wrapper last handed to the executor; it stays null until the first start.
     */
    private PriorityTask priorityTask;

    /**
     * Rejects a null progress, then loads the TransferModel for its tag to choose the executor:
     * the finished queue's for the "empty" module, the waiting queue's otherwise.
     */
    public UploadTask(com.lzy.okgo.model.Progress progress) {
        com.lzy.okgo.utils.HttpUtils.checkNotNull(progress, "progress == null");
        this.progress = progress;
        listeners = new HashMap<>();
        transferModel=transferBiz.getTransferModelByTag(progress.tag);
        if(transferModel!=null&& TextUtils.equals(transferModel.getModular(),"empty")){
            executor = DownloadManager2.getInstance().getFinishedQueue().getExecutor();
        }else{
            executor = DownloadManager2.getInstance().getWaitingQueue().getExecutor();
        }
    }

    /** 添加一个下载监听 */
    public UploadTask<T> addListener(TaggedUploadListener<T> listener) {
        if (listener != null) listeners.put(listener.key, listener);
        return this;
    }

    /** 移除一个下载监听 */
    public void removeListener(TaggedUploadListener<T> listener) {
        com.lzy.okgo.utils.HttpUtils.checkNotNull(listener, "listener == null");
        // Removal goes by key, so it drops whichever listener is stored under that key, not
        // necessarily this object.
        listeners.remove(listener.key);
    }



    /** 开始下载 */
    public UploadTask<T> start() {
        // Both the DownloadManager2 registration and the UploadManager row must exist, otherwise
        // start throws IllegalStateException.
        if (DownloadManager2.getInstance().getTask(progress.tag) == null//检查当前线程池里有没有：即任务有没有添加到上传列表
                || UploadManager.getInstance().get(progress.tag) == null) {//检查数据库有没有：
            throw new IllegalStateException("you must call UploadTask#save() before UploadTask#start()！");
        }

        // 1:等待中 2:上传中 6:已完成
        if (progress.status == 1 ||
                progress.status == 2
                ||progress.status==6) {
            // Status 1, 2 or 6 is only logged and nothing is queued again, so start is a no-op
            // for these tasks.
            com.lzy.okgo.utils.OkLogger.w(
                    "the task with tag " + progress.tag + " is already in the upload queue, current task status is " + progress.status);
            return this;
        }else {
            // Status passes through 0 and ends at 1 before queueing, with each step saved; a task
            // at status 5 is put back to 5 so run only sends the record. It is
            // wrapped with progress.priority before being handed to the executor.
            boolean stored = progress.status == 5;
            notifyIdle(progress);
            notifyWaiting(progress);
            if (stored) {
                progress.status = 5;
                saveProgress(progress);
            }
            // Orders the run in the priority queue by progress.priority; the reference is kept so
            // pause can pull it back out.
            priorityTask=new PriorityTask(progress.priority,this);
            executor.execute(priorityTask);
        }
        return this;
    }

    /** 重新开始下载 */
    public void restart() {
        // Pause first, so a queued run is removed and a running upload sees status 3 and stops.
        // Status is then reset to 0 so the start guard passes.
        pause();
        // A task that was at 5 loses that state here and uploads the file again in full, reusing
        // the storage key still held in progress.url.
        progress.status = 0;
        progress.currentSize = 0;
        progress.fraction = 0;
        progress.speed = 0;
        UploadManager.getInstance().replace(progress);
        start();
    }

    /** 暂停任务,等待中或上传中的任务才能暂停 */
    public void pause() {
        // Removing the wrapper only matters while it is still queued; a run already on a thread
        // continues until the interceptor sees a status other than 2.
        executor.remove(priorityTask);
        if (progress.status == 1) {
            notifyPaused(progress);
        } else if (progress.status == 2) {
            // Status 3 is set before notifyPaused so the upload interceptor cancels the HTTP call
            // on its next callback.
            progress.speed = 0;
            progress.status = 3;
            notifyPaused(progress);
        } else {
            com.lzy.okgo.utils.OkLogger.w("only the task with status WAITING(1) or LOADING(2) can pause, current status is " + progress.status);
        }
    }

    /** 取消下载任务,无论下载状态是什么,都删除任务和数据并回调数据  */
    public UploadTask<T> cancel() {
        // Pausing first makes a running upload cancel itself; then the UploadManager row, the
        // TransferModel and the DownloadManager2 entry are removed.
        pause();
        UploadManager.getInstance().delete(progress.tag);
        if(transferModel==null){
            transferModel=transferBiz.getTransferModelByTag(progress.tag);
        }
        transferBiz.delete(transferModel);//数据库删除
        UploadTask task = DownloadManager2.getInstance().removeTask(progress.tag);
        notifyRemoved(progress);

        deleted=true;
        return task;
    }

    @Override
    public void run() {
        // 5:文件已传到云存储，只差通知服务器
        if(progress.status==5){
            // Stripping the suffix leaves the stored address, which requestUpload sends as
            // urlAddress; data is null below because this run made no storage call.
            remoteUrl=progress.url.replace("?format=json","");

            upload(progress,null);
            return;
        }
        // The interceptor checks for status 2, so any later change to it makes the in-flight call
        // cancel itself.
        progress.status = 2;
        notifyLoading(progress);
        TransferServiceAPI easyService = RetrofitManager.getInstance().getRetrofit().create(TransferServiceAPI.class) ;
        // No scheduler is set here, so uploadToOss, including its blocking execute, runs on
        // whichever thread the token Observable emits on.
        easyService.getOSSToken()
                .subscribe(new Subscriber<BaseResponse<OSSTokenInfo>>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        notifyError(progress,e);
                    }

                    @Override
                    public void onNext(BaseResponse<OSSTokenInfo> getOSSTokenResponse) {
                        handleTokenResponse(getOSSTokenResponse);
                    }

                    public void handleTokenResponse(BaseResponse<OSSTokenInfo> response){
                        // Only code 200 carries a usable token; any other code, or a transport
                        // error, ends the task with status 4.
                        if (response.getCode()==200){
                            uploadToOss(response.getData());
                        }else{
                            notifyError(progress,new Exception("token serve error"));
                        }
                    }
                });
    }

    private void uploadToOss(OSSTokenInfo data) {
        com.lzy.okgo.model.Response response;
        com.lzy.okgo.adapter.Call<?> adapter;
        try {
            String userId= CommonConfigBiz.getInstance().getStringCommonConfig("user_id");
            //在这个上传到云服务器 保存为空间的相对路径
           if(!TextUtils.isEmpty(progress.url)&&progress.url.contains("?format=json")
                   &&progress.url.contains(userId)){
               // Resume case: for user 42 a saved url "pre/u/42/storage/k.jpg?format=json" gives
               // remoteUrl "pre/u/42/storage/k.jpg" and objectKey "42/storage/k.jpg", so the same
               // object is written again.
               remoteUrl=progress.url.substring(0,progress.url.lastIndexOf("?format=json"));
               objectKey=progress.url.substring(progress.url.indexOf(userId),progress.url.lastIndexOf("?format=json"));
           }else{
               // New upload: fileName "a.jpg" gives suffix ".jpg" and a key "42/storage/" plus a
               // random UUID plus ".jpg"; a name without a dot gets no suffix.
               String suffix="";
               if(progress.fileName.contains(".")){
                   suffix=progress.fileName.substring(progress.fileName.lastIndexOf("."));
               }
               objectKey=CommonConfigBiz.getInstance().getStringCommonConfig("user_id")+"/storage/"+ UUID.randomUUID()+suffix;
               remoteUrl=data.getUploadPathPre()+"u"+"/"+objectKey;
           }

            // The whole file is sent as a raw octet-stream body, not multipart, with the token in
            // X-Auth-Token; the suffix is added only on the request url, not on remoteUrl.
            com.lzy.okgo.request.PostRequest<String> postRequest = com.lzy.okgo.OkGo.<String>post(remoteUrl+"?format=json")//发送请求的地址
                    .headers("X-Auth-Token", data.getToken())
                    .isMultipart(false)
                    .upFile(new File(progress.filePath), MediaType.get("application/octet-stream"))
                    .converter(new com.lzy.okgo.convert.FileConvert());
            progress.request=postRequest;
             // Keeping the full request url in progress lets a later run take the resume branch
             // above and reuse the same key.
             progress.url = postRequest.getBaseUrl();
            com.lzy.okgo.request.base.Request<?, ? extends com.lzy.okgo.request.base.Request> post = progress.request;
            adapter = post.adapt();
            // 设置上传的拦截器
            post.uploadInterceptor(new com.lzy.okgo.request.base.ProgressRequestBody.UploadInterceptor() {
                @Override
                public void uploadProgress(com.lzy.okgo.model.Progress progressExt) {
                    // After a cancel the remaining callbacks are dropped; a status other than 2
                    // cancels the call, which makes execute return early.
                    if (adapter.isCanceled()) return;
                    if (progress.status != 2) {
                        adapter.cancel();
                        return;
                    }
                    // Copies the library's byte counts, fraction and speed into the shared
                    // progress before it is saved and posted.
                    progress.from(progressExt);
                    notifyLoading(progress);
                }
            });
            // Blocks the current thread until the body is sent and the reply is read, or until the
            // call is cancelled.
            response=adapter.execute();//上传文件，阻塞执行
        } catch (Exception e) {
            notifyError(progress,e);
            return;
        }
        // Only HTTP 201 counts as stored; any other code, including other 2xx codes, goes to the
        // else branch.
        if (response.isSuccessful()&&response.code()==201) {
            try {
               // Status 5 is saved before the record step, so if the folder check answers with a
               // non-200 code a later start resumes without sending the file again.
               markFinished(progress);
                // Example: remoteUrl "pre/swift/v1/42/storage/k.jpg" with CDN prefix "cdn/"
                // becomes "cdn/42/storage/k.jpg", and that address goes into the server record.
                if(!TextUtils.isEmpty(data.getCdnUrl())&&
                        remoteUrl.length()>remoteUrl.indexOf("/swift/v1/")+("/swift/v1/".length())){
                    remoteUrl=data.getCdnUrl()+remoteUrl.substring(remoteUrl.indexOf("/swift/v1/")+("/swift/v1/".length()));
                    progress.url=remoteUrl;
                }
                // The FileConvert body is cast to T without a check; it is only passed on to the
                // success callback.
                upload(progress,(T) response.body());
            } catch (Exception e) {
                notifyError(progress,e);
            }
        } else {
            // A failure while paused is reported as loading so a pause is not shown as an error.
            // A cancelled call belongs to a run that a newer run has replaced, which reports itself.
            if (progress.status==3) {
                notifyLoading(progress);
            } else if (!adapter.isCanceled()) {
                notifyError(progress, response.getException());
            }
        }
    }


    /**
     * Saves status 0 before posting; the posted Runnable reads the same progress object, which may
     * have changed again by the time it runs.
     */
    private void notifyIdle(com.lzy.okgo.model.Progress progress) {
        progress.speed = 0;
        progress.status = 0;
        saveProgress(progress);
        com.lzy.okgo.utils.HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (TaggedUploadListener<T> listener : listeners.values()) {
                    listener.onStart(progress);
                }
            }
        });
    }

    /**
     * Status 1 means queued; start calls this right after notifyIdle.
     */
    private void notifyWaiting(com.lzy.okgo.model.Progress progress) {
        progress.speed = 0;
        progress.status = 1;
        saveProgress(progress);
        com.lzy.okgo.utils.HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (TaggedUploadListener<T> listener : listeners.values()) {
                    listener.onError(progress);
                }
            }
        });
    }

    /**
     * Used by pause for both the waiting and the uploading case, so the stored status becomes 3
     * either way.
     */
    private void notifyPaused(com.lzy.okgo.model.Progress progress) {
        progress.speed = 0;
        progress.status = 3;
        saveProgress(progress);
        com.lzy.okgo.utils.HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (TaggedUploadListener<T> listener : listeners.values()) {
                    listener.onError(progress);
                }
            }
        });
    }

    /**
     * Unlike the other notifiers it leaves status and speed unchanged, so it serves the per-chunk
     * updates and also the paused case in uploadToOss.
     */
    private void notifyLoading(com.lzy.okgo.model.Progress progress) {

        saveProgress(progress);
        com.lzy.okgo.utils.HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (TaggedUploadListener<T> listener : listeners.values()) {
                    listener.onError(progress);
                }
            }
        });
    }

    /**
     * Records the failure as status 4 with its cause, then each listener gets the error callback
     * followed by the finish callback.
     */
    private void notifyError(com.lzy.okgo.model.Progress progress,Throwable ex) {
        progress.speed = 0;
        progress.status = 4;
        progress.exception = ex;
        saveProgress(progress);
        com.lzy.okgo.utils.HttpUtils.runOnUiThread(new Runnable() {
                @Override
            public void run() {
                for (TaggedUploadListener<T> listener : listeners.values()) {
                    listener.onError(progress);
                    listener.onFinish(progress);
                }
            }
        });
    }
    /**
     * Only saves: listeners are not told about status 5 and next hear of the task on success or
     * error.
     */
    private void markFinished(com.lzy.okgo.model.Progress progress) {
        progress.speed=0;
        progress.fraction=1;
        progress.status= 5;
        saveProgress(progress);
    }

    /**
     * Final state 6; data is null in the callbacks when the record step ran from the resume path.
     */
    private void notifySuccess(com.lzy.okgo.model.Progress progress, T data) {
        progress.speed=0;
        progress.fraction=1;
        progress.status= 6;
        saveProgress(progress);
        com.lzy.okgo.utils.HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (TaggedUploadListener<T> listener : listeners.values()) {
                    listener.onError(progress);
                    listener.onSuccess(data, progress);
                }
            }
        });
    }

    /**
     * Public entry to the record step, called from run on the resume path and from uploadToOss
     * after a 201.
     */
    public void upload(com.lzy.okgo.model.Progress progress,T data){
        // For the 'empty' module the folder is checked first. A non-200 reply only shows a toast,
        // and status stays 5, so a later start resumes at the record step. A failed request ends
        // the task with status 4.
        if(transferModel!=null&& TextUtils.equals("empty",transferModel.getModular())){
            //查询文件夹是否存在
            EmptyApi api = RetrofitManager.getInstance().getRetrofit().create(EmptyApi.class);
            Map<String, String> mFolderParamMap = new HashMap<>();
            mFolderParamMap.put("userId", AppUtils.instance.getUserId());
            mFolderParamMap.put("folderName", transferModel.getFolderName());
            api.folderFindCreated(mFolderParamMap)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse<Void>>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            notifyError(progress,e);
                        }

                        @Override
                        public void onNext(BaseResponse<Void> response) {
                            handleFolderResponse(response);
                        }

                        public void handleFolderResponse(BaseResponse<Void> response) {
                            if (response.getCode() == 200) {
                                requestUpload(progress,data);//上传
                            } else {
                                ToastUtil.showStyledToast(IMApplication.getContext(), IMApplication.getContext().getString(R.string.text_system_busy_again_later));
                            }
                        }
                    });

        }else{
            requestUpload(progress,data);
        }

    }
    /**
     * Builds the server record from the local file and the fields set by the storage step, then
     * posts it to the endpoint for the module; only a 200 reply moves the task to 6.
     */
    private void requestUpload(com.lzy.okgo.model.Progress progress,T data) {
        TransferServiceAPI easyService = RetrofitManager.getInstance().getRetrofit().create(TransferServiceAPI.class);
        TransferReqBean transferReqBean=new TransferReqBean();

        File file=new File(progress.filePath);
        transferReqBean.setFileSize(String.valueOf(file.length()));
        // Type codes: 1 image, 2 video, and 3 for any other or empty category.
        int fileType=0;
        FileConfig config= FileConfigBiz.getInstance().query(progress.filePath);
        String mimeType = FileUtils.getMimeType(progress.filePath);
        String fileClassType = FileHelper2.INSTANCE.getFileCategory(mimeType,progress.filePath);
        if(!TextUtils.isEmpty(fileClassType)) {
            if(Objects.equals(fileClassType, "image")){
                fileType=1;
            }else if(Objects.equals(fileClassType, "video")){
                fileType=2;
            }else{
                fileType=3;//other
            }
        }else{
            fileType=3;//other
        }

        transferReqBean.setFileType(fileType);
        // The parent folder comes from the FileConfig stored for this path, or "0" when there is
        // none.
        if(config!=null){
            transferReqBean.setParentId(config.getParentId());
        }else{
            transferReqBean.setParentId("0");
        }
        // Size, MD5 and names are read from the local file at this point, so the file is read
        // again even on the resume path.
        transferReqBean.setMd5(FileUtils.getFileMd5(file));
        transferReqBean.setRealName(objectKey);//oss服务器上的存储名
        transferReqBean.setFileName(file.getName());
        if(file.getName().contains(".")){
            transferReqBean.setSuffixName(file.getName().substring(file.getName().lastIndexOf(".")));
        }
        if(TextUtils.isEmpty(remoteUrl)){
          notifyError(progress,new Exception("serve error"));
        }else{
            transferReqBean.setUrlAddress(remoteUrl);

            // The empty module adds the folder id and name only when they are set, plus the
            // TransferModel's user id, and sends the record to its own endpoint.
            if(transferModel!=null&& TextUtils.equals("empty",transferModel.getModular())){
                if(!TextUtils.isEmpty(transferModel.getFolderId())){
                    transferReqBean.setSecretFolderId(transferModel.getFolderId());
                }
                if(!TextUtils.isEmpty(transferModel.getFolderName())){
                    transferReqBean.setSecretFolderName(transferModel.getFolderName());
                }
                transferReqBean.setUserId(transferModel.getUserId());

                easyService.saveEmptyUploadFile(ConfigOptions.requestBody(JsonUtils.toJson2(transferReqBean)))
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BaseResponse<EmptyFileBean>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                notifyError(progress,throwable);
                            }

                            @Override
                            public void onNext(BaseResponse<EmptyFileBean> response) {
                                handleEmptyUploadResponse(response);
                            }

                            public void handleEmptyUploadResponse(BaseResponse<EmptyFileBean> response) {
                                if (response.getCode() == 200) {
                                    // The returned file bean is kept on progress so listeners get
                                    // it along with the success callback.
                                    progress.extra3=response.getData();
                                    notifySuccess(progress,data);
                                } else {
                                    notifyError(progress,new Exception("serve error"));
                                }
                            }
                        });

            }else{
                easyService.saveUploadFile(ConfigOptions.requestBody(JsonUtils.toJson2(transferReqBean)))
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BaseResponse<String>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                notifyError(progress,throwable);
                            }

                            @Override
                            public void onNext(BaseResponse<String> response) {
                                handleUploadResponse(response);
                            }

                            public void handleUploadResponse(BaseResponse<String> response) {
                                if (response.getCode() == 200) {
                                    notifySuccess(progress,data);
                                } else {
                                    notifyError(progress,new Exception("serve error"));
                                }
                            }
                        });
            }



        }

    }

    /** UI线程通知任务被移除了 */
    private void notifyRemoved(com.lzy.okgo.model.Progress progress) {
        // Saves once more, then posts the progress to each listener and clears the map on the UI
        // thread, so later notifications reach no listener.
        saveProgress(progress);
        com.lzy.okgo.utils.HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (TaggedUploadListener<T> listener : listeners.values()) {
                    listener.onProgress(progress);
                }
                listeners.clear();
            }
        });
    }

    //保存progress到数据库
    private void saveProgress(com.lzy.okgo.model.Progress progress) {
        // Updates only the columns from toContentValues in the row for this tag; unless cancel has
        // set deleted, it also loads the TransferModel lazily, fills it from progress through
        // TransferFileMapper and updates it.
        ContentValues contentValues = toContentValues(progress);
        UploadManager.getInstance().update(contentValues, progress.tag);
        if(!deleted){
            if(transferModel==null){
                transferModel=transferBiz.getTransferModelByTag(progress.tag);
            }
            TransferFileMapper.INSTANCE.copyProgressToModel(transferModel,progress);
            transferBiz.updatae(transferModel);
        }
    }
    /**
     * Holds only fraction, the two sizes, status, priority, date and url; other progress fields
     * are not written to the UploadManager row here.
     */
    public ContentValues toContentValues(com.lzy.okgo.model.Progress progress) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("fraction", progress.fraction);
        contentValues.put("totalSize", progress.totalSize);
        contentValues.put("currentSize", progress.currentSize);
        contentValues.put("status", progress.status);
        contentValues.put("priority", progress.priority);
        contentValues.put("date", progress.date);
        contentValues.put("url", progress.url);

        return contentValues;
    }

}
