/*
 * Wraps an Upload and a Download, forwarding their callbacks to a LoadListener, and runs album
 * synchronization on top of the upload. At construction it loads the saved list of synchronized
 * paths from SharedPreferences. It then scans MediaStore images and videos, splitting them into
 * already-synchronized paths and new files. synchronizePhotoAlbum uploads the new files one at a
 * time. Each successful uploadResult saves the path, moves it to the old list and starts the next
 * file. Callbacks for the file being synchronized are handled here and are not forwarded.
 */
package com.ralsaren.cn.sequel;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.util.Log;

import com.ralsaren.cn.bean.EmptyFileBean;
import com.ralsaren.greendao.model.TransferModel;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Load implements DownloadListener, UploadListener {

    /**
     * These codes have the same values as Download's. synchronizeResult receives SUCCESS or
     * INTERRUPT.
     */
    public final static int ERROR_CODE_SUCCESS = 0;
    public final static int ERROR_CODE_FAILURE = -1;
    public final static int ERROR_CODE_PARAMS = -2;
    public final static int ERROR_CODE_NOFOUND = -3;
    public final static int ERROR_CODE_INTERRUPT = -4;

    private Context context;

    private SharedPreferences.Editor editor;

    private Upload upload;
    private Download download;
    private LoadListener listener;

    /**
     * Grows as album uploads succeed, and is written back to preferences after each success.
     */
    private JSONArray jsonArray = null;//同步成功的
    /**
     * A separate parse of the same saved string, consumed by isSynchronized, so matches removed
     * there never reach the saved list.
     */
    private JSONArray jsonArrayForTemp = null;//原始的
    /**
     * The head of this list is always the next file to synchronize. photoAlbumNewFiles returns the
     * list itself, not a copy.
     */
    private List<TransferModel> listForNew = new ArrayList<>();//未同步的
    private List<String> listForOld = new ArrayList<>();//已经同步的

    // 同步标志
    private boolean synchronizing = false;
    /**
     * Holds the last file handed to the upload for synchronization. It is not cleared when
     * synchronization ends, so later callbacks for the same path are still withheld from the
     * listener.
     */
    private TransferModel synchronizingFile = null;
    private String toPath = null;

    public Load(URL postURL, String downloadPath, LoadListener listener, Context context) {

        this.context = context;
        this.listener = listener;

        // If a step throws, the fields assigned after it stay null. isSynchronized then catches
        // the null-array failure and treats every path as new.
        try {
            upload = new Upload(postURL, this, context);
            download = new Download(downloadPath, this);

            SharedPreferences preferences = context.getSharedPreferences("SynchronizeAlbum", Context.MODE_PRIVATE);

            jsonArray = new JSONArray(preferences.getString("Synchronized", "[]"));
            jsonArrayForTemp = new JSONArray(preferences.getString("Synchronized", "[]"));
            Log.d("TAG", "Load: " + jsonArray.toString());
            editor = preferences.edit();

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The scan runs after the arrays are loaded, because isSynchronized reads
        // jsonArrayForTemp.
        checkPhotoLibrary();

    }

    public int startUploadTask(TransferModel file, String recordRule, String deviceType) {
        return upload.startTask(file, recordRule, deviceType);
    }

    public int stopUploadTask(TransferModel file) {
        return upload.stopTask(file);
    }

    public int startDownloadTask(URL remoteURL) {
        return download.startTask(remoteURL);
    }

    public int stopDownloadTask(URL remoteURL) {
        return download.stopTask(remoteURL);
    }

    public static Bitmap generateThumbnail(Bitmap source, float scale) {

        if (null == source) {
            return null;
        }

        // Both axes are scaled by the same factor. For example, 0.25 turns an 800x600 bitmap into
        // 200x150, with filtering on.
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public static Bitmap getVideoFirstFrame(String videoPath) {

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(videoPath);

        String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        long duration = Long.parseLong(time);

        // The duration is in milliseconds. Videos over a minute use the frame at 10 s; shorter
        // ones use one tenth of their length. For example, 30000 ms gives 3000 ms, multiplied by
        // 1000 into the 3,000,000 microseconds that getFrameAtTime expects.
        duration = duration > 60000 ? 10000 : duration / 10;

        return mediaMetadataRetriever.getFrameAtTime(1000 * duration);

    }

    public int synchronizePhotoAlbum(boolean start, String recordRule) {
        // Asking for the state already in effect, or having no new files, returns SUCCESS and
        // changes nothing.
        if (start == synchronizing) {
            return ERROR_CODE_SUCCESS;
        }
        if (0 >= listForNew.size()) {
            return ERROR_CODE_SUCCESS;
        }

        // recordRule becomes the upload target for every file in this run. It is also overwritten
        // when stopping.
        toPath = recordRule;
        synchronizing = start;
        if (start) {
            return synchronizeFile(listForNew.get(0));
        } else {
            return upload.stopTask(synchronizingFile);
        }

    }

    public List<TransferModel> photoAlbumNewFiles() {
        return listForNew;
    }

    public List<String> PhotoAlbumOldFiles() {
        return listForOld;
    }

    @Override
    public void uploadSuccessCallBack(EmptyFileBean emptyFileBean) {
        // empty
    }

    //upload
    @Override
    public void uploadProgressUpdate(TransferModel file, long current, long total, double speed, double remainTime) {

        // Files are compared by absolute path. Progress for the file being synchronized is not
        // forwarded.
        if (null != synchronizingFile && synchronizingFile.getFile().getAbsolutePath().equals(file.getFile().getAbsolutePath())) {
            return;
        }

        listener.uploadProgressUpdate(file, current, total, speed, remainTime);
    }

    //upload
    @Override
    public void uploadResult(TransferModel file, int code, JSONObject json) {

        if (null != synchronizingFile && synchronizingFile.getFile().getAbsolutePath().equals(file.getFile().getAbsolutePath())) {
            if (ERROR_CODE_SUCCESS == code) {

                // The finished file is found in listForNew by path, not by position.
                for (int index = 0; index < listForNew.size(); index++) {

                    String path = listForNew.get(index).getFilePath();

                    if (!path.equals(file.getFile().getAbsolutePath())) {
                        continue;
                    }

                    jsonArray.put(path);

                    // The whole array is rewritten and committed synchronously, so each finished
                    // file is persisted before the next upload starts.
                    editor.putString("Synchronized", jsonArray.toString());
                    editor.commit();

                    listForOld.add(path);
                    listForNew.remove(index);

                    // The second argument is the number of files still waiting.
                    listener.synchronizeProgressUpdate(path, listForNew.size(), json);

                    break;
                }

                // synchronizeFile does nothing if synchronization has been switched off in the
                // meantime.
                if (0 < listForNew.size()) {
                    synchronizeFile(listForNew.get(0));
                } else {
                    synchronizing = false;
                    listener.synchronizeResult(ERROR_CODE_SUCCESS);
                }

            } else {
                // After a failure the file stays at the head of listForNew, so the next start
                // retries it first.
                synchronizing = false;
                listener.synchronizeResult(ERROR_CODE_INTERRUPT);
            }
            return;
        }

        // Results for any other file go straight to the listener.
        listener.uploadResult(file, code, json);
    }

    //download
    @Override
    public void downloadProgressUpdate(URL remoteURL, long current, long total, double speed, double remainTime) {
        listener.downloadProgressUpdate(remoteURL, current, total, speed, remainTime);
    }

    @Override
    public void downloadResult(URL remoteURL, int code, File destination) {
        listener.downloadResult(remoteURL, code, destination);
    }

    private void checkPhotoLibrary() {

        //相片
        Cursor imgCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // Each row's DATA column is read as a blob. The last byte is dropped before decoding with
        // the default charset, and the result is used as the file path.
        while (imgCursor.moveToNext()) {

            byte[] data = imgCursor.getBlob(imgCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            String path = new String(data, 0, data.length - 1);

            // Saved paths go to listForOld as strings. Every other path is wrapped in a new
            // TransferModel.
            if (isSynchronized(path)) {
                listForOld.add(path);
            } else {
                TransferModel file = new TransferModel();
                file.setFilePath(path);
                listForNew.add(file);
            }
        }
        imgCursor.close();

        //视频
        Cursor videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        while (videoCursor.moveToNext()) {

            byte[] data = videoCursor.getBlob(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
            String path = new String(data, 0, data.length - 1);

            if (isSynchronized(path)) {
                listForOld.add(path);
            } else {
                TransferModel file = new TransferModel();
                file.setFilePath(path);
                listForNew.add(file);
            }
        }
        videoCursor.close();

    }

    private boolean isSynchronized(String path) {

        try {
            // This is a linear search. A match is removed, so one saved entry marks at most one
            // media row. For example, with "/a.jpg" saved once and two rows for it, the first is
            // old and the second new.
            for (int index = 0; index < jsonArrayForTemp.length(); index++) {
                if (path.equals(jsonArrayForTemp.get(index))) {
                    jsonArrayForTemp.remove(index);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private int synchronizeFile(TransferModel file) {
        // Reached with synchronizing false only after a stop, in which case it returns SUCCESS
        // without uploading.
        if (!synchronizing) {
            return ERROR_CODE_SUCCESS;
        }

        synchronizingFile = file;

        // The device type is passed as null for album uploads.
        return upload.startTask(synchronizingFile, toPath, null);
    }

}
