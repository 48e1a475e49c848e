/*
 * Uploads local files to a tus server in resumable 1 MiB chunks, with one UploadThread per file
 * path, and reports progress and outcome to an UploadListener or an UploadResultListener.
 * setUploadParams, initParams or the three-argument constructor must set the TusClient before
 * startTask, because the singleton's no-arg constructor leaves it null and run would then drop
 * straight into its error path. Each thread resumes from the offset the server holds for the
 * file's fingerprint, which is kept in SharedPreferences, and on success it GETs the upload URL
 * for a JSON description of the stored file. For models whose modular is "empty", a successful
 * upload is followed by a folder request and a save request, and the model's status is written
 * through FileResumeBiz. Callbacks from run and exit arrive on the upload thread, while those
 * after the REST calls arrive on the Android main thread.
 */
package com.ralsaren.cn.sequel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.base.library.util.Logger;
import com.base.library.util.ToastUtil;
import com.ralsaren.cn.IMApplication;
import com.ralsaren.cn.R;
import com.ralsaren.cn.bean.EmptyFileBean;
import com.ralsaren.cn.bean.TransferReqBean;
import com.ralsaren.cn.common.ConfigOptions;
import com.ralsaren.cn.common.UIHelper;
import com.ralsaren.cn.http.data.response.BaseResponse;
import com.ralsaren.cn.http.retrofit.RetrofitManager;
import com.ralsaren.cn.ui.empty.api.EmptyApi;
import com.ralsaren.cn.ui.transfer.api.TransferServiceAPI;
import com.ralsaren.cn.utils.AppUtils;
import com.ralsaren.cn.utils.FileHelper2;
import com.ralsaren.cn.utils.FileUtils;
import com.ralsaren.cn.utils.JsonUtils;
import com.ralsaren.cn.utils.NetworkUtils;
import com.ralsaren.greendao.biz.FileResumeBiz;
import com.ralsaren.greendao.model.TransferModel;

import io.tus.java.client.TusClient;
import io.tus.java.client.TusURLStore;
import io.tus.java.client.TusUpload;
import io.tus.java.client.TusUploader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;

public class Upload {

    /**
     * Result codes returned by startTask and stopTask and passed on to listeners; zero is success
     * and every failure code is negative.
     */
    public static final int ERROR_CODE_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE = -1;
    public static final int ERROR_CODE_PARAMS = -2;
    public static final int ERROR_CODE_NOFOUND = -3;
    public static final int ERROR_CODE_INTERRUPT = -4;
    public static final int ERROR_CODE_NO_FOUND_FILE = -5;
    public static final int ERROR_CODE_NOT_WIFI = -6;
    private String TAG = "Upload";
    /**
     * Receives progress with speed and remaining time, and the final result; when set, it takes
     * progress updates ahead of listenerResult, but exit reports to listenerResult first and
     * returns.
     */
    private UploadListener listener;
    /**
     * Uploads in flight, one per absolute file path; additions and removals lock on this Upload,
     * and a thread removes itself when it ends.
     */
    private List<UploadThread> threads = new ArrayList<UploadThread>();
    /**
     * Handed to each thread when it is created, so replacing it later does not affect threads
     * already running.
     */
    private TusClient tusClient;
    /**
     * Set only by initParams; when present, startTask reports a missing file to it and exit skips
     * the model status and REST steps.
     */
    private UploadResultListener listenerResult;

    /**
     * Built lazily by the holder class on first call; the instance has no client or listener until
     * one of the setup methods runs.
     */
    public static Upload getInstance() {
        return UploadHolder.instance;
    }

    public Upload() {
    }

    /**
     * @param uploadUrl 上传文件的url路径
     */
    public Upload(URL uploadUrl, UploadListener listener, Context context) {
        this.listener = listener;
        this.tusClient = new TusClient();
        tusClient.setUploadCreationURL(uploadUrl);
        // Resume URLs live in the private "tus" SharedPreferences file, so an upload of the same
        // file can continue after the process restarts.
        tusClient.enableResuming(new TusPreferencesURLStore(context.getSharedPreferences("tus", Context.MODE_PRIVATE)));
    }

    public UploadListener getListener() {
        return listener;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * Same setup as the three-argument constructor, for use on the singleton; listenerResult is
     * left as it was.
     */
    public void setUploadParams(URL uploadUrl, UploadListener listener, Context context) {
        this.listener = listener;
        this.tusClient = new TusClient();
        tusClient.setUploadCreationURL(uploadUrl);
        tusClient.enableResuming(new TusPreferencesURLStore(context.getSharedPreferences("tus", Context.MODE_PRIVATE)));
    }

    /**
     * Like setUploadParams, but sets listenerResult and leaves listener unchanged, so both can be
     * set at once.
     */
    public void initParams(URL uploadUrl, UploadResultListener listenerResult, Context context) {
        this.listenerResult = listenerResult;
        this.tusClient = new TusClient();
        tusClient.setUploadCreationURL(uploadUrl);
        tusClient.enableResuming(new TusPreferencesURLStore(context.getSharedPreferences("tus", Context.MODE_PRIVATE)));
    }

    /**
     * Returns SUCCESS once a thread is started or one already runs for the path; the upload's own
     * outcome arrives later through the listeners.
     */
    public int startTask(final TransferModel model, String spath, String fileName) {
        // Builds the File from filePath only when none is attached; an empty filePath leaves it
        // null and leads to ERROR_CODE_PARAMS.
        if (!model.getFilePath().isEmpty() && model.getFile() == null) {
            model.setFile(new File(model.getFilePath()));
        }
        if (model.getFile() == null || !model.getFile().isFile()) {
            // A path that does not exist returns NO_FOUND_FILE without any callback; a null file
            // or an existing non-regular file such as a directory tells listenerResult
            // NO_FOUND_FILE but returns PARAMS.
            if (model.getFile() != null && !model.getFile().exists()) {
                return ERROR_CODE_NO_FOUND_FILE;
            }
            if (listenerResult != null) {
                listenerResult.onFailed(ERROR_CODE_NO_FOUND_FILE, IMApplication.getContext().getString(R.string.text_file_not_exist));
            }
            return ERROR_CODE_PARAMS;
        }//如果路径下不是文件，或者根本不存在文件，就不进行上传
        // Matching is by absolute path, so a second call for a file already uploading starts
        // nothing and still reports SUCCESS.
        for (UploadThread _thread : threads) {
            if (_thread.getFileAbsolutePath().equals(model.getFile().getAbsolutePath())) {
                return ERROR_CODE_SUCCESS;
            }
        }//防止多次调接口，文件被重复上传
        // The constructor calls listenerResult.onStart on the calling thread, before the thread is
        // added and started.
        UploadThread thread = new UploadThread(tusClient, model, spath, fileName);
        synchronized (this) {
            threads.add(thread);
        }
        thread.start();
        return ERROR_CODE_SUCCESS;
    }

    /**
     * Cancels only a running upload for the same absolute path and removes it from the list; the
     * thread itself stops later.
     */
    public int stopTask(TransferModel model) {
        if (model.getFile() == null || !model.getFile().isFile()) {
            return ERROR_CODE_PARAMS;
        }

        UploadThread thread = null;
        synchronized (this) {
            // Only the flag is set: run checks it after each uploadChunk returns, so one more
            // chunk of up to 1 MiB goes out before the loop ends and exit reports INTERRUPT, or
            // SUCCESS if that chunk completed the file.
            for (UploadThread _thread : threads) {
                if (_thread.getFileAbsolutePath().equals(model.getFile().getAbsolutePath())) {
                    // 停止上传
                    _thread.cancel();
                    // 从上传列表中移除
                    threads.remove(_thread);

                    thread = _thread;
                    break;
                }
            }
            if (thread == null) {
                return ERROR_CODE_NOFOUND;
            }
        }
        return ERROR_CODE_SUCCESS;
    }

    /**
     * 静态内部类实现单例。
     */
    private static class UploadHolder {
        private static final Upload instance = new Upload();
    }

    /**
     * One upload per file; the thread is named after the file's absolute path, which is also the
     * key that startTask and stopTask match on.
     */
    private class UploadThread extends Thread {
        private TransferModel file;
        private TusUpload tusUpload;
        private TusClient tusClient;
        /**
         * Set by stopTask from another thread and read by the chunk loop in run.
         */
        private boolean isCancel = false;


        public UploadThread(TusClient tusClient, TransferModel file, String spath,
                            String fileName) {
            super(file.getFile().getAbsolutePath());
            if (listenerResult != null) {
                listenerResult.onStart();
            }
            this.tusClient = tusClient;
            this.file = file;

            // If building TusUpload fails, the exception is only printed and tusUpload stays null; run
            // then fails and takes the catch path.
            try {
                tusUpload = new TusUpload(file.getFile());
                /**
                 * 断点续传上传文件的保存路径
                 */
                Map<String, String> metadata = tusUpload.getMetadata();

                // spath defaults to "/" and filename to the local file name; the tus client sends
                // this metadata when it creates the upload on the server.
                metadata.put("spath", spath == null ? "/" : spath);
                metadata.put("filename", fileName == null ? file.getFile().getName() : fileName);
                tusUpload.setMetadata(metadata);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public String getFileAbsolutePath() {
            return file.getFile().getAbsolutePath();
        }

        public void cancel() {
            isCancel = true;
        }

        @Override
        public void run() {
            long diffInMillisec = 0;
            double speed = 0;
            double restSecond = 0;
            long uploaded = 0;
            long total = 0;
            long lastUploaded = 0;

            // 1、初始化
            try {
                // Reuses the upload URL stored for this file's fingerprint when the server still
                // has it, otherwise creates a new upload; uploaded starts at the server's offset,
                // so progress counts bytes sent in earlier sessions.
                final TusUploader uploader = tusClient.resumeOrCreateUpload(tusUpload);

                total = tusUpload.getSize();
                uploaded = uploader.getOffset();

                // Each uploadChunk sends at most 1 MiB, that is 1,048,576 bytes.
                uploader.setChunkSize(1 * 1024 * 1024);
                long lastTime = System.currentTimeMillis();
                long currentTime;
                lastUploaded = uploaded;

                // uploadChunk returns a positive count while bytes are sent, and the loop ends at
                // end of file or on cancel; the cancel check runs only after a chunk has gone out.
                while (uploader.uploadChunk() > 0 && !isCancel) {
                    uploaded = uploader.getOffset();
                    currentTime = System.currentTimeMillis();
                    diffInMillisec = currentTime - lastTime;
                    // Speed is measured over at least one second: for example 3 MiB sent in 1500
                    // ms gives 2,097,152 bytes/s, and with 10 MiB left that gives 5 seconds.
                    if (1000 <= diffInMillisec) {
                        speed = (uploaded - lastUploaded) / (diffInMillisec / 1000d);
                        restSecond = (total - uploaded) / speed;
                        if (listener != null) {
                            listener.uploadProgressUpdate(file, uploaded, total, speed, restSecond);
                        } else if (listenerResult != null) {
                            listenerResult.onProgress(file.getRealName(), uploaded);
                        }
                        lastTime = currentTime;
                        lastUploaded = uploaded;
                    } else {
                        if (listener != null) {
                            listener.uploadProgressUpdate(file, uploaded, total, 0.0, 0.0);
                        } else if (listenerResult != null) {
                            listenerResult.onProgress(file.getRealName(), uploaded);
                        }
                    }
                }

                uploader.finish();
                // A cancelled or short upload ends with offset below size and is reported as
                // INTERRUPT rather than SUCCESS.
                int value = uploaded == total ? ERROR_CODE_SUCCESS : ERROR_CODE_INTERRUPT;
                // uploader.getUploadURL() supplies the upload URL, which exit queries with a GET to obtain
                // the stored file's JSON.
                exit(value, uploader.getUploadURL());
            } catch (final Exception e) {
                // Any exception lands here, including a null tusClient or tusUpload; with
                // listenerResult the thread is removed and onFinish sent here rather than through
                // exit, and onFailed follows.
                e.printStackTrace();
                if (listenerResult != null) {
                    synchronized (Upload.this) {
                        threads.remove(this);
                    }
                    listenerResult.onFinish();
                }
                // The failure code depends on WiFi state at failure time: no WiFi gives NOT_WIFI,
                // otherwise FAILURE; without listenerResult, exit delivers the code to listener.
                if (!NetworkUtils.isWifiConnected(IMApplication.getContext())) {
                    if (listenerResult != null) {
                        listenerResult.onFailed(ERROR_CODE_NOT_WIFI, IMApplication.getContext().getString(R.string.text_wifi_network_disconnected));
                    } else {
                        exit(ERROR_CODE_NOT_WIFI, null);
                    }
                } else {
                    if (listenerResult != null) {
                        listenerResult.onFailed(ERROR_CODE_FAILURE, IMApplication.getContext().getString(R.string.transfer_upload_error));
                    } else {
                        exit(ERROR_CODE_FAILURE, null);
                    }
                }
            }
        }

        /**
         * Sends onFinish, fetches the server's JSON only on success, drops this thread from the
         * list, then picks one reporting route.
         */
        private void exit(Integer value, URL uploadUrl) {
            if (listenerResult != null) {
                listenerResult.onFinish();
            }
            JSONObject json = null;
            if (value.intValue() == ERROR_CODE_SUCCESS) {
                json = getRemoteFileInformation(uploadUrl);
            }
            synchronized (Upload.this) {
                threads.remove(this);
            }
            // listenerResult gets onSuccess only when the JSON has a "url"; otherwise it gets
            // onFailed.
            if (listenerResult != null) {
                if (json != null && !json.isNull("url")) {
                    String url = json.optString("url");
                    listenerResult.onSuccess(file.getRealName(), url);
                } else {
                    // A SUCCESS without a usable url becomes FAILURE; other codes pass through, so
                    // a cancelled upload reports -4.
                    listenerResult.onFailed(value.intValue() == ERROR_CODE_SUCCESS ? ERROR_CODE_FAILURE : value.intValue(), IMApplication.getContext().getString(R.string.transfer_upload_error));
                }
                return;
            }
            // For "empty" models, success hands off to emptyFindCreated with result 10001; failure
            // marks the model LOADING_FAILED, persists it, and reports 10001 instead of the
            // original code.
            if (file.getModular().equals("empty")) {
                if (value.intValue() == ERROR_CODE_SUCCESS) {
                    emptyFindCreated(file, json, 10001);
                } else {
                    file.setStatus(FileResumeBiz.LOADING_FAILED);
                    value = 10001;
                    FileResumeBiz.getInstance().update(file);
                    //上传失败
                    if (listener != null) {
                        listener.uploadResult(file, value, null);
                    }
                }
            } else {
                // For other modules, listener gets the raw code and JSON; with no listener, a
                // Message with what 10120 carrying the model, the code and the JSON text is posted
                // through UIHelper.postEventBus.
                if (listener != null) {
                    listener.uploadResult(file, value, json);
                } else {
                    Logger.log("断点续传成功了，发送eventBus进行数据入库~");
                    Message msg = Message.obtain();
                    msg.what = 10120;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("model", file);
                    bundle.putInt("code", value);
                    if (json != null) {
                        bundle.putString("data", json.toString());
                    }
                    msg.setData(bundle);
                    UIHelper.postEventBus(msg);
                }
            }
        }

        /**
         * Plain GET on the upload URL with 3-second connect and read timeouts; returns null on a
         * non-200 status or on any network or JSON error, and exit treats that as failure.
         */
        private JSONObject getRemoteFileInformation(URL uploadUrl) {
            try {
                HttpURLConnection connection = (HttpURLConnection) uploadUrl.openConnection();

                connection.setConnectTimeout(3 * 1000); // 设置超时时间
                connection.setReadTimeout(3 * 1000);    // 读取超时时间
                connection.connect();

                int code = connection.getResponseCode();
                if (HttpURLConnection.HTTP_OK == code) { // 200
                    InputStream inputStream = connection.getInputStream();
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    byte[] buff = new byte[1024];
                    int len = -1;
                    while (-1 != (len = inputStream.read(buff))) {
                        outputStream.write(buff, 0, len);
                    }
                    inputStream.close();
                    outputStream.close();
                    // Bytes are decoded with the platform default charset.
                    String json = new String(outputStream.toByteArray());
                    return new JSONObject(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The request runs on an rx scheduler and its result is delivered on the Android main
         * thread. An error marks the model as failed and reports a failure result.
         */
        public void emptyFindCreated(final TransferModel progress, final JSONObject detail, final int result) {
            // Only "empty" models go on; the folder request must return 200 before saveUploadFile
            // runs, and any other code only shows a toast, leaving the model's status and the
            // listener untouched.
            if (progress == null || !TextUtils.equals("empty", progress.getModular())) {
                return;
            }
            EmptyApi api = RetrofitManager.getInstance().getRetrofit().create(EmptyApi.class);
            Map<String, String> param = new HashMap<>();
            param.put("userId", AppUtils.instance.getUserId());
            param.put("folderName", progress.getFolderName());
            api.folderFindCreated(param)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse<Void>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            progress.setStatus(FileResumeBiz.LOADING_FAILED);
                            FileResumeBiz.getInstance().update(progress);
                            if (listener != null) {
                                listener.uploadResult(progress, ERROR_CODE_FAILURE, null);
                            }
                        }

                        @Override
                        public void onNext(BaseResponse<Void> response) {
                            if (response.getCode() == 200) {
                                saveUploadFile(progress, detail, result); //防止服务器没建好目录直接向里面添加文件夹
                            } else {
                                ToastUtil.showStyledToast(IMApplication.getContext(), IMApplication.getContext().getString(R.string.text_system_busy_again_later));
                            }
                        }
                    });
        }

        /**
         * Builds the save request from the local file and the server's url and posts it; without a
         * url in detail the model is marked failed at once.
         */
        private void saveUploadFile(final TransferModel progress, final JSONObject detail, final int result) {
            TransferServiceAPI transferAPI = RetrofitManager.getInstance().getRetrofit().create(TransferServiceAPI.class);
            TransferReqBean transferBean = new TransferReqBean();

            File response = new File(progress.getFilePath());
            transferBean.setFileSize(String.valueOf(response.length()));

            String mimeType = FileUtils.getMimeType(progress.getFilePath());
            String type = FileHelper2.INSTANCE.getFileType(mimeType, progress.getFilePath());
            // File type codes are image 1, video 2, and 3 for anything else or an unknown type.
            int fileType = 3;
            if (type != null) {
                switch (type) {
                    case "image":
                        fileType = 1;
                        break;
                    case "video":
                        fileType = 2;
                        break;
                    default:
                        fileType = 3;
                        break;
                }
            } else {
                fileType = 3;
            }


            transferBean.setFileType(fileType); //文件类型
            transferBean.setParentId(progress.getParentId().isEmpty() ? "0" : progress.getParentId());

            transferBean.setMd5(FileUtils.getFileMd5(response));//文件md5，文件唯一性
            transferBean.setRealName(progress.getRealName());//文件真实名字

            transferBean.setFileName(response.getName());

            // The suffix keeps the dot and takes only the last extension, so "a.tar.gz" gives
            // ".gz".
            if (response.getName().contains(".")) {
                transferBean.setSuffixName(response.getName().substring(response.getName().lastIndexOf(".")));//文件后缀名
            }


            if (detail != null && !detail.isNull("url")) {
                String url = detail.optString("url");
                transferBean.setUrlAddress(url);

                // saveEmptyUploadFile is posted only for "empty" models; the folder id and name
                // are set only when non-empty.
                if (TextUtils.equals("empty", progress.getModular())) {
                    if (!TextUtils.isEmpty(progress.getFolderId())) {
                        transferBean.setSecretFolderId(progress.getFolderId());
                    }
                    if (!TextUtils.isEmpty(progress.getFolderName())) {
                        transferBean.setSecretFolderName(progress.getFolderName());
                    }

                    transferBean.setUserId(progress.getUserId());

                    transferAPI.saveEmptyUploadFile(ConfigOptions.requestBody(JsonUtils.toJson2(transferBean)))
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<BaseResponse<EmptyFileBean>>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    progress.setStatus(FileResumeBiz.LOADING_FAILED);
                                    FileResumeBiz.getInstance().update(progress);
                                    if (listener != null) {
                                        listener.uploadResult(progress, ERROR_CODE_FAILURE, null);
                                    }
                                }

                                @Override
                                public void onNext(BaseResponse<EmptyFileBean> response) {
                                    // Non-200 marks the model LOADING_FAILED; 200 marks it
                                    // SAVE_FINISH with the current time, persists it, then passes
                                    // result and detail to uploadResult, followed by the saved
                                    // bean.
                                    if (response.getCode() != 200) {
                                        progress.setStatus(FileResumeBiz.LOADING_FAILED);
                                        FileResumeBiz.getInstance().update(progress);
                                        if (listener != null) {
                                            listener.uploadResult(progress, ERROR_CODE_FAILURE, null);
                                        }
                                    } else {
                                        progress.setStatus(FileResumeBiz.SAVE_FINISH);
                                        progress.setDate(System.currentTimeMillis());
                                        FileResumeBiz.getInstance().update(progress);
                                        if (listener != null) {
                                            listener.uploadResult(progress, result, detail);
                                            listener.uploadSuccessCallBack(response.getData());
                                        }
                                    }

                                }
                            });
                }
            } else {
                progress.setStatus(FileResumeBiz.LOADING_FAILED);
                FileResumeBiz.getInstance().update(progress);
                //上传失败
                if (listener != null) {
                    listener.uploadResult(progress, ERROR_CODE_FAILURE, null);
                }
            }
        }
    }

    // 上传断点存储
    private class TusPreferencesURLStore implements TusURLStore {
        private SharedPreferences preferences;

        public TusPreferencesURLStore(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        @Override
        public URL get(String fingerprint) {
            if (fingerprint.length() == 0) {
                return null;
            }
            // An unknown fingerprint reads as "" and is reported as no stored upload.
            String url = this.preferences.getString(fingerprint, "");
            if (url.length() == 0) {
                return null;
            }
            try {
                return new URL(url);
            } catch (MalformedURLException exception) {
                // A stored value that no longer parses as a URL is deleted, so the next attempt
                // creates a new upload.
                remove(fingerprint);
                return null;
            }
        }

        @Override
        public void set(String fingerprint, URL url) {
            String urlString = url.toString();
            if (fingerprint.length() == 0) {
                return;
            }

            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putString(fingerprint, urlString);
            // apply writes to disk in the background; commit, used below API 9, writes
            // synchronously.
            if (Build.VERSION.SDK_INT >= 9) {
                editor.apply();
            } else {
                editor.commit();
            }
        }

        @Override
        public void remove(String fingerprint) {
            if (fingerprint.length() == 0)
                return;

            SharedPreferences.Editor editor = this.preferences.edit();
            editor.remove(fingerprint);
            if (Build.VERSION.SDK_INT >= 9) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }
}
