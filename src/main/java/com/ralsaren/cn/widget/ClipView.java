package com.ralsaren.cn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 裁剪框：四周半透明遮罩，中间为按比例的透明裁剪区
 */
public class ClipView extends View {

    /**
     * 裁剪区布局完成回调
     */
    public interface OnLayoutCompleteListener {
        void onLayoutComplete();
    }

    // 裁剪区左右留白
    private static final int HORIZONTAL_PADDING = 20;

    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int customTopBarHeight = 0;
    /**
     * Height divided by width: 1.0 is square, 0.5 is half as tall as wide.
     */
    private double clipRatio = 1.0;
    private int clipWidth;
    private int clipHeight;
    private int clipLeftMargin;
    private int clipTopMargin;
    private OnLayoutCompleteListener listenerComplete;

    public ClipView(Context context) {
        super(context);
        maskPaint.setColor(0xAA000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
    }

    public int getCustomTopBarHeight() {
        return customTopBarHeight;
    }

    public void setCustomTopBarHeight(int customTopBarHeight) {
        this.customTopBarHeight = customTopBarHeight;
    }

    /**
     * 裁剪区高宽比
     */
    public void setClipRatio(double clipRatio) {
        // Not applied until the next onSizeChanged, where the clip area is computed.
        this.clipRatio = clipRatio;
    }

    public void setListenerComplete(OnLayoutCompleteListener listenerComplete) {
        this.listenerComplete = listenerComplete;
    }

    public int getClipWidth() {
        return clipWidth;
    }

    public int getClipHeight() {
        return clipHeight;
    }

    public int getClipLeftMargin() {
        return clipLeftMargin;
    }

    public int getClipTopMargin() {
        return clipTopMargin;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // e.g. w 1080, h 1920, ratio 1.0: clip 1040×1040, left margin 20, top margin 440.
        clipWidth = w - 2 * HORIZONTAL_PADDING;
        clipHeight = (int) (clipWidth * clipRatio);
        clipLeftMargin = (w - clipWidth) / 2;
        clipTopMargin = (h - clipHeight) / 2;
        // Fires on every size change; the getters return 0 until the first one.
        if (listenerComplete != null) {
            listenerComplete.onLayoutComplete();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int right = clipLeftMargin + clipWidth;
        int bottom = clipTopMargin + clipHeight;
        // Four masks around the clip area leave its inside transparent; the border is drawn last
        // so it sits on top.
        canvas.drawRect(0, 0, width, clipTopMargin, maskPaint);
        canvas.drawRect(0, bottom, width, height, maskPaint);
        canvas.drawRect(0, clipTopMargin, clipLeftMargin, bottom, maskPaint);
        canvas.drawRect(right, clipTopMargin, width, bottom, maskPaint);
        canvas.drawRect(clipLeftMargin, clipTopMargin, right, bottom, borderPaint);
    }
}
