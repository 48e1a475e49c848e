/*
 * Draws a pill-shaped bar filled with a horizontal gradient that can scroll sideways in a loop.
 * start2 runs an endless linear ValueAnimator whose value is stored in offset and triggers a
 * redraw on each frame. onDraw turns offset into a horizontal shift of the gradient. stop cancels
 * the animator and resets offset to 0 so the bar redraws unshifted. The view also calls stop when
 * it leaves its window.
 */
package com.ralsaren.cn.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 仓库进度条的填充部分：渐变色圆角条，运行时渐变循环平移
 */
public class WareHouseProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int startColor = 0xFF35B5FF;
    private int endColor = 0xFF3D7BFF;
    private float offset = 0f;
    private ValueAnimator animator;

    public WareHouseProgressView(Context context) {
        super(context);
    }

    public void setColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();
    }

    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    /**
     * 开始渐变平移动画
     */
    public void start2() {
        // Calls made while the animator is running are ignored, so only one animator drives offset
        // at a time.
        if (isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            offset = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Resetting offset makes the stopped bar draw the gradient from its starting position, not
        // wherever the last frame left it.
        offset = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // offset runs 0..1, so the gradient moves one view width per 1.5 s cycle. With width 300
        // and offset 0.5 it spans x 150..450, and REPEAT tiles it across the bar. The colors run
        // start, end, start, so the tile edges meet without a seam.
        float shift = offset * width;
        paint.setShader(new LinearGradient(shift, 0, shift + width, 0, new int[]{startColor, endColor, startColor},
                null, Shader.TileMode.REPEAT));
        rect.set(0, 0, width, height);
        // A radius of half the height turns both ends into semicircles.
        float radius = height / 2f;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
