/*
 * Rounds all four corners of a bitmap for Glide. transform paints the source through a clamped
 * BitmapShader into a rounded rectangle on a pooled ARGB_8888 bitmap of the source's own size. The
 * radius is the only state. equals, hashCode and updateDiskCacheKey all derive from it, so Glide's
 * caches treat two instances with the same radius as one transformation.
 */
package com.ralsaren.cn.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 四角圆角变换（配合 CenterCrop 使用）
 */
public class RoundedCenterCrop extends BitmapTransformation {

    /**
     * Prefix of the cache key text; with radius 10f the key is this ID followed by 10.0.
     */
    private static final String ID = "com.ralsaren.cn.widget.RoundedCenterCrop";

    private final float radius;

    public RoundedCenterCrop(float radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The result keeps the source's width and height; outWidth and outHeight do not enter the
        // drawing.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Pixels outside the rounded rectangle are never painted, and alpha lets them show as
        // transparent corners.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCenterCrop && ((RoundedCenterCrop) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return (ID + radius).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
