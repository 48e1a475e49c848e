/*
 * Fades the bottom edge of a RecyclerView's content to transparent. draw renders the list into an
 * offscreen layer and then paints a full-size rectangle over it with a DST_IN paint, so the
 * paint's alpha acts as a mask on what was drawn. The mask gradient is built only in onSizeChanged
 * and only when default fading is on. setSpanPixel and setDefaultFading therefore take effect only
 * if called before the view is sized. Without a shader the paint stays opaque, and the content is
 * kept unchanged.
 */
package com.ralsaren.cn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class FadingRecyclerView extends RecyclerView {

    private Paint paint;
    private int spanPixel = 100;

    private int viewWidth, viewHeight;

    private boolean defaultFading = false;

    public FadingRecyclerView(Context context) {
        super(context);
        initPaint(context, null);
    }

    public FadingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context, attrs);
    }

    public FadingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs);
    }

    private void initPaint(Context context, @Nullable AttributeSet attr) {
        Paint paint = new Paint();
        this.paint = paint;
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }


    //设置渐透到0的距离（设置透明渐变值）
    public void setSpanPixel(int spanPixel) {
        this.spanPixel = spanPixel;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewHeight = h;
        this.viewWidth = w;

        // The start colour has a zero alpha byte, so the gradient runs from transparent at the
        // bottom to opaque black spanPixel above it. Example: height 800 and spanPixel 100 fade
        // rows 700 to 800. CLAMP keeps everything above 700 fully visible.
        if (isDefaultFading())
            paint.setShader(new LinearGradient(0, viewHeight, 0, viewHeight - spanPixel, 0x231F32, Color.BLACK, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        // The separate layer is needed so DST_IN masks only the list's own pixels and not whatever
        // is already under the view.
        canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
        canvas.restore();
    }

    public boolean isDefaultFading() {
        return defaultFading;
    }

    public void setDefaultFading(boolean defaultFading) {
        this.defaultFading = defaultFading;
    }
}
