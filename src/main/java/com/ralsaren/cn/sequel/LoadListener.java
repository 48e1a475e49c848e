/*
 * Adds album-synchronization callbacks to the upload and download ones; last is the count of files
 * still unsynchronized.
 */
package com.ralsaren.cn.sequel;

import org.json.JSONObject;

public interface LoadListener extends DownloadListener, UploadListener {

    void synchronizeProgressUpdate(String url, int last, JSONObject response);

    void synchronizeResult(int result);
}
