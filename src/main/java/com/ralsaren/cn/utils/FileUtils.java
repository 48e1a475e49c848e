/*
 * Static helpers for file size text, MIME lookup, MD5, whole-file reads, name validation,
 * recursive delete and toast throttling. getNameType builds on isValidFileName, and deleteFiles
 * and deleteDirectory both end in the recursive deleteFile. The only mutable shared state is the
 * last toast time, which is guarded by the class lock.
 */
package com.ralsaren.cn.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;

/**
 * 文件工具
 */
public class FileUtils {

    // 商品名最大长度
    private static final int MAX_NAME_LENGTH = 30;
    // 提示最短间隔
    private static final long TOAST_INTERVAL = 2000L;
    // 文件名不允许的字符
    private static final String ILLEGAL_CHARS = "\\/:*?\"<>|";

    private static long lastToastTime = 0L;

    /**
     * 文件大小格式化：B、KB、MB、GB
     */
    public static String formatFileSize(long size) {
        // Steps up by powers of 1024 with two decimals, so 1023 gives "1023B" and 1536 gives
        // "1.50KB".
        DecimalFormat df = new DecimalFormat("#0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 根据文件后缀取 MIME 类型，取不到时返回 null
     */
    public static String getMimeType(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // getFileExtensionFromUrl returns empty for some names, such as ones containing spaces, so
        // the text after the last dot is used instead. A name with no dot yields "", which finds
        // no MIME type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (TextUtils.isEmpty(extension)) {
            int dot = path.lastIndexOf('.');
            extension = dot >= 0 ? path.substring(dot + 1) : "";
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    /**
     * 文件 md5，读取失败返回空串
     */
    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        // Reads in 8 KB chunks so a large file is never held whole. try-with-resources closes the
        // stream on every path.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // "%02x" applied to b & 0xff keeps leading zeros and avoids negative values,
                // giving 32 hex characters. Any failure returns "".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 读取整个文件
     */
    public static byte[] getFileContent(String path) {
        File file = new File(path);
        // The array is sized from length() before reading. A missing file has length 0; the open
        // error is printed and an empty array is returned.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int offset = 0;
            int len;
            // read may return fewer bytes than asked for, so offset advances until the array is
            // full or the stream ends.
            while (offset < data.length && (len = in.read(data, offset, data.length - offset)) != -1) {
                offset += len;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 文件名是否合法：非空且不含 \ / : * ? " < > |
     */
    public static boolean isValidFileName(String name) {
        // Whitespace-only names fail as well as empty ones. Each character is then looked up in
        // ILLEGAL_CHARS, so "a:b" fails on ':'.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (ILLEGAL_CHARS.indexOf(name.charAt(i)) >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 名称校验：0 为空，1 含非法字符，2 超长，3 合法
     */
    public static int getNameType(String name) {
        // The checks run in order: empty, then illegal, then length. A 40-character name
        // containing '*' therefore returns 1, not 2.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            return 0;
        }
        if (!isValidFileName(name)) {
            return 1;
        }
        if (name.length() > MAX_NAME_LENGTH) {
            return 2;
        }
        return 3;
    }

    /**
     * 删除目录及其中的文件
     */
    public static boolean deleteDirectory(String path) {
        return deleteFile(new File(path));
    }

    public static boolean deleteFiles(String path) {
        return deleteDirectory(path);
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. The result
     * reflects only this entry, so a child that could not be deleted makes the parent's delete
     * return false. A missing path returns false.
     */
    private static boolean deleteFile(File file) {
        if (!file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * 间隔足够时才提示，避免连续弹出
     */
    public static synchronized boolean canShowToast() {
        long now = System.currentTimeMillis();
        // Needs strictly more than 2000 ms since the last accepted call. A skipped call does not
        // move the timestamp, so calls at 0, 1500 and 2500 ms show, skip and show.
        if (now - lastToastTime > TOAST_INTERVAL) {
            lastToastTime = now;
            return true;
        }
        return false;
    }
}
