package com.ralsaren.cn.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 模糊变换：先缩小再做盒式模糊
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "com.ralsaren.cn.widget.BlurTransformation";
    private static final int DEFAULT_RADIUS = 10;
    /**
     * Images are blurred at 1/4 size: 400×300 becomes 100×75.
     */
    private static final int DEFAULT_SAMPLING = 4;

    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context) {
        this(DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // At least 1 px, so images smaller than sampling still give a valid bitmap.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap scaled = Bitmap.createScaledBitmap(toTransform, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, width, height, radius);
        // The result keeps the reduced size rather than outWidth×outHeight; the displaying view
        // scales it up.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        // createScaledBitmap may return its input when the size already matches; that bitmap
        // belongs to Glide and must not be recycled.
        if (scaled != toTransform) {
            scaled.recycle();
        }
        return result;
    }

    /**
     * 横向、纵向各做一次盒式模糊
     */
    private static void boxBlur(int[] pixels, int width, int height, int radius) {
        int[] temp = new int[pixels.length];
        blurPass(pixels, temp, width, height, radius, true);
        // The second pass reads temp and writes back into pixels, so the blurred result ends in
        // the original array.
        blurPass(temp, pixels, width, height, radius, false);
    }

    private static void blurPass(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clamped at the edges, so border pixels average fewer neighbours;
                // radius 10 spans up to 21 pixels.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * width + k] : in[k * width + line];
                    a += (p >>> 24) & 0xff;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                int color = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
                if (horizontal) {
                    out[line * width + i] = color;
                } else {
                    out[i * width + line] = color;
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        // equals, hashCode and the disk cache key must all include radius and sampling, or Glide
        // could reuse a bitmap blurred with other settings.
        return o instanceof BlurTransformation
                && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return (ID + radius + sampling).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + sampling).getBytes(Charset.forName("UTF-8")));
    }
}
