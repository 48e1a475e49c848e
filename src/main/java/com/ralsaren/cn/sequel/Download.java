/*
 * Downloads URLs into a directory, with one background thread per URL, and resumes from the length
 * of any file already there. startTask skips a URL that already has a thread. stopTask sets that
 * thread's cancel flag and drops it from the shared list. Each thread first asks the server for
 * the total size, then requests the remaining byte range and writes it into the file. It reports
 * progress and a final result code to the listener from its own thread, and removes itself from
 * the list when it ends.
 */
package com.ralsaren.cn.sequel;

import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载
 */
public class Download {

    /**
     * startTask returns only SUCCESS or PARAMS, and stopTask adds NOFOUND. The listener's result
     * receives SUCCESS, FAILURE or INTERRUPT.
     */
    public final static int ERROR_CODE_SUCCESS = 0;
    public final static int ERROR_CODE_FAILURE = -1;
    public final static int ERROR_CODE_PARAMS = -2;
    public final static int ERROR_CODE_NOFOUND = -3;
    public final static int ERROR_CODE_INTERRUPT = -4;

    /**
     * A copy-on-write list, so the loops in startTask and stopTask are not disturbed when exit()
     * removes an entry from a download thread.
     */
    private List<DownloadThread> threads;

    /**
     * Both callbacks run on the download thread, not on the caller's thread.
     */
    private DownloadListener listener;
    private String directory;

    public Download(String directory, DownloadListener listener) {
        threads = new CopyOnWriteArrayList<>();

        this.listener = listener;
        this.directory = directory;
    }

    public int startTask(URL remoteURL) {

        if (null == remoteURL) {
            return ERROR_CODE_PARAMS;
        }

        // URLs are matched by their toString() form. A URL that is already downloading reports
        // SUCCESS without starting a second thread.
        for (DownloadThread thread : threads) {
            if (thread.getURLString().equals(remoteURL.toString())) {
                return ERROR_CODE_SUCCESS;
            }
        }

        // One thread per URL; it is added to the list before it starts, so its exit() finds it.
        DownloadThread task = new DownloadThread(remoteURL);
        threads.add(task);
        task.start();

        return ERROR_CODE_SUCCESS;
    }

    public int stopTask(URL remoteURL) {

        if (null == remoteURL) {
            return ERROR_CODE_PARAMS;
        }

        for (DownloadThread thread : threads) {
            if (thread.getURLString().equals(remoteURL.toString())) {
                // Cancelling only sets a flag. The thread stops at its next read and still calls
                // exit(), which reports a result; the remove() inside exit() then finds nothing
                // left to remove.
                thread.cancel();
                threads.remove(thread);
                return ERROR_CODE_SUCCESS;
            }
        }

        return ERROR_CODE_NOFOUND;
    }

    private class DownloadThread extends Thread {

        private URL remoteURL;
        private File file;
        private boolean isCancel = false;

        public DownloadThread(URL remoteURL) {
            // The thread is named after the URL string.
            super(remoteURL.toString());

            this.remoteURL = remoteURL;

            String urlString = remoteURL.toString();

            String filename = urlString.substring(urlString.lastIndexOf('/'));

            file = new File(directory, filename);

            Log.d("TAG", "DownloadTask: " + file.getAbsolutePath());

        }

        public String getURLString() {
            return remoteURL.toString();
        }

        public void cancel() {
            isCancel = true;
        }

        @Override
        public void run() {

            try {

                // The current file length is the resume offset. A missing file starts at 0.
                long downloadLength = 0;
                if (file.exists()) {
                    downloadLength = file.length();
                }

                long contentLength = getFileSize(remoteURL);//文件总大小

                Log.d(file.getName(), "contentLength = " + contentLength + ", downloadLength = " + downloadLength);

                // getFileSize returns 0 on any failure and -1 for an unknown size; both, and a
                // zero-length file, are treated as a failure.
                if (0 >= contentLength) {//获取文件大小失败
                    exit(Download.ERROR_CODE_FAILURE);
                    return;
                }

                // A file as long as, or longer than, the reported size counts as already complete,
                // and no request is sent.
                if (downloadLength >= contentLength) {//已下载字节大于或等于文件字节
                    exit(Download.ERROR_CODE_SUCCESS);
                    return;
                }

                // The Range header asks for everything from the offset to the end. For example, a
                // 4096-byte partial file sends "bytes=4096-".
                Request requests = new Request.Builder()
                    .addHeader("RANGE", "bytes=" + downloadLength + "-")
                    .url(remoteURL)
                    .build();

                Call call = new OkHttpClient().newCall(requests);
                Response response = call.execute();
                if (206 != response.code()) {// the body starts at byte 0
                    downloadLength = 0;
                }

                InputStream inputStream = response.body().byteStream();//得到响应的流
                RandomAccessFile raf = new RandomAccessFile(file, "rw");

                // After a non-206 reply the offset is 0, so the full body is written over the file
                // from its start.
                raf.seek(downloadLength);//跳过已下载的字节

                // Holds a sliding window of (time, total bytes) samples, one added after each
                // read, used to estimate speed.
                List<Map<String, Long>> listForPerformance = new ArrayList<>();

                int len = -1;
                int currentLength = 0;
                byte[] buf = new byte[1024];
                while (-1 != (len = inputStream.read(buf))) {
                    // The cancel flag is checked after each read, so a stopped download ends
                    // within one 1024-byte read and drops the bytes just read.
                    if (isCancel) {
                        break;
                    }
                    currentLength += len;
                    raf.write(buf, 0, len);

                    Map<String, Long> performance = new HashMap<>();
                    performance.put("time", System.currentTimeMillis());
                    performance.put("bytes", downloadLength + (long) currentLength);
                    listForPerformance.add(performance);

                    double downloadSpeed = 0.0;
                    double remainTime = 0.0;

                    // Once 10 samples exist, speed is the byte difference between the oldest and
                    // newest sample divided by their time gap. Remaining time is bytes left
                    // divided by speed. The oldest sample is then dropped, so the window stays at
                    // 10 after each add. For example, 9216 bytes over 0.5 s gives 18432 B/s, and
                    // 184320 bytes left gives 10 s. Until then, both values are reported as 0.
                    if (10 <= listForPerformance.size()) {

                        Map<String, Long> oldest = listForPerformance.get(0);
                        Map<String, Long> newest = listForPerformance.get(listForPerformance.size() - 1);

                        long readBytes = newest.get("bytes") - oldest.get("bytes");
                        double readTime = (newest.get("time") - oldest.get("time")) / 1000.0;
                        if (0 < readTime) {
                            downloadSpeed = readBytes / readTime;
                            remainTime = (contentLength - (downloadLength + (long) currentLength)) / downloadSpeed;
                        }
                        listForPerformance.remove(0);
                    }

                    listener.downloadProgressUpdate(remoteURL, downloadLength + (long) currentLength, contentLength, downloadSpeed, remainTime);
                }

                response.body().close();
                inputStream.close();
                raf.close();

                // Only an exact match with the reported size counts as success. A cancel or a
                // stream that ends early yields INTERRUPT.
                int result = downloadLength + (long) currentLength == contentLength ? Download.ERROR_CODE_SUCCESS : Download.ERROR_CODE_INTERRUPT;

                exit(result);
            } catch (Exception e) {
                e.printStackTrace();
                exit(Download.ERROR_CODE_FAILURE);
            }
        }

        /**
         * 得到下载内容的大小
         *
         * @param url
         */
        private long getFileSize(URL url) {
            // A plain GET is sent, and only its reported body length is read before the body is
            // closed.
            try {
                long len = 0;
                Request request = new Request.Builder().url(url).build();

                Call call = new OkHttpClient().newCall(request);
                Response response = call.execute();


                if (response.isSuccessful()) {
                    len = response.body().contentLength();
                    response.body().close();
                    return len;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;

        }

        /**
         * Each path through run ends here. The thread is removed before the listener hears the
         * result, so a startTask for the same URL made from the callback starts a new thread.
         */
        private void exit(Integer result) {
            threads.remove(this);
            listener.downloadResult(remoteURL, result, file);
        }
    }
}
