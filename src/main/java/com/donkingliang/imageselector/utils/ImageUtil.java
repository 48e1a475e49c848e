/*
 * Finds a cache directory for images and writes bitmaps into it as JPEG files. getImageCacheDir
 * plus CLIP_IMAGE_DIR gives a directory path in the form saveImage takes.
 */
package com.donkingliang.imageselector.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片缓存目录与保存
 */
public class ImageUtil {

    /** 裁剪后的图片所在的子目录，接在 getImageCacheDir 之后 */
    public static final String CLIP_IMAGE_DIR = "/clip_image";

    /**
     * 应用的缓存目录（有外部缓存时用外部的），不带结尾的分隔符
     */
    public static String getImageCacheDir(Context context) {
        // getExternalCacheDir returns null when shared storage is not available, so the internal
        // cache directory is used then.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 把图片以 JPEG 存进 dirPath 目录（没有就创建），返回文件路径；失败返回空串
     */
    public static String saveImage(Bitmap bitmap, String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        // The name is IMG_ followed by the current time in milliseconds.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the top of the 0 to 100 range that Bitmap.compress takes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // The stream is closed on both the success and the failure path. A failing close is
            // ignored, so a path already returned stays the result.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
