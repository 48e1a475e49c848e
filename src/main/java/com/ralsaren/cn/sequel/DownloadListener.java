/*
 * Receives download progress with speed in bytes per second and remaining seconds, then a final
 * result code and the destination file.
 */
package com.ralsaren.cn.sequel;

import java.io.File;
import java.net.URL;

public interface DownloadListener {
    //download
    void downloadProgressUpdate(URL remoteURL, long current, long total, double speed, double remainTime);

    void downloadResult(URL remoteURL, int code, File destination);
}
