/*
 * Rounds chosen corners of a bitmap for Glide. transform first draws the whole image as a rounded
 * rectangle through a clamped BitmapShader. It then paints a strip of the same shader over the
 * side that should stay square, which covers those two rounded corners with source pixels again.
 * Radius and corner type together form the identity used by equals, hashCode and
 * updateDiskCacheKey, so each pair is cached separately.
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
 * Glide 圆角变换，可指定圆角位置
 */
public class RoundedCornersTransform extends BitmapTransformation {

    private static final String ID = "com.ralsaren.cn.widget.RoundedCornersTransform";

    public enum CornerType {
        ALL, TOP, BOTTOM, LEFT, RIGHT
    }

    private final float radius;
    private final CornerType cornerType;

    public RoundedCornersTransform(float radius, CornerType cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // 不需要圆角的一侧用直角覆盖
        switch (cornerType) {
            case TOP:
                // With width 200, height 100 and radius 20, TOP paints (0,80)-(200,100), squaring
                // the bottom corners and leaving the top ones round; BOTTOM does the same over the
                // top strip.
                canvas.drawRect(new RectF(0, height - radius, width, height), paint);
                break;
            case BOTTOM:
                canvas.drawRect(new RectF(0, 0, width, radius), paint);
                break;
            // LEFT and RIGHT work the same way with a vertical strip as wide as the radius at the
            // opposite edge.
            case LEFT:
                canvas.drawRect(new RectF(width - radius, 0, width, height), paint);
                break;
            case RIGHT:
                canvas.drawRect(new RectF(0, 0, radius, height), paint);
                break;
            // ALL takes this branch and keeps all four corners rounded; a null cornerType makes
            // the switch throw NullPointerException.
            default:
                break;
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransform)) {
            return false;
        }
        RoundedCornersTransform other = (RoundedCornersTransform) o;
        return other.radius == radius && other.cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // The key text appends the enum name, so radius 20f with TOP gives this ID followed by
        // 20.0TOP.
        return (ID + radius + cornerType).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + cornerType).getBytes(Charset.forName("UTF-8")));
    }
}
