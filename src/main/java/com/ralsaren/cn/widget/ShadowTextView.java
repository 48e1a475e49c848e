/*
 * Shrinks a TextView's text size step by step until the text fits the width between its paddings,
 * but never below a minimum size. The constructor reads the minimum size, the starting size and
 * the step from styled attributes, then copies the view's paint. Each text change runs fitTextSize
 * with the current width and height, measures with the copied paint and applies the chosen size in
 * pixels.
 */
package com.ralsaren.cn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.base.library.application.BaseApplication;
import com.ralsaren.cn.R;
import com.ralsaren.cn.utils.DensityUtils;

/**
 * 文本宽度自适应的TextView
 */

public class ShadowTextView extends AppCompatTextView {

    private float minTextSize, stepSize, textSize;
    private Paint paint;
    private String TAG = "ShadowTextView";

    public ShadowTextView(Context context) {
        this(context, null);
    }

    public ShadowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ShadowTextView);
        // Attributes are read by index into the ShadowTextView styleable array. Each one falls
        // back to a dp default converted to pixels.
        minTextSize = arr.getDimensionPixelSize(1,
                DensityUtils.dp2px(context, 12.0F));
        textSize = arr.getDimensionPixelSize(0,
                DensityUtils.dp2px
                        (context, 20.0F));

        stepSize = arr
                .getDimensionPixelSize(2, DensityUtils.dp2px
                        (context, 1.0F));
        arr.recycle();
        setTypeface(BaseApplication.RegularTypeFace);
        setIncludeFontPadding(false);
        // initPaint overwrites the textSize just read with the view's current text size, so
        // fitting starts from that value.
        initPaint();

    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Before layout, getWidth() is 0, so fitTextSize does nothing until the view has a width.
        fitTextSize(text.toString(), getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    private void initPaint() {
        paint = new Paint();
        paint.set(this.getPaint());
        textSize = getTextSize();
    }

    private void fitTextSize(String str, int wideth, int height) {
        int strTextSize = str.length();
        if (wideth > 0) {
            int availableWidth = wideth - getPaddingLeft() - getPaddingRight();
            float trySize = textSize;
            float scaleSize = getContext().getResources().getDisplayMetrics().scaledDensity;
            paint.setTextSize(trySize);
            // Each pass lowers trySize by stepSize, while the FontMetrics and width below still
            // come from the previous size. Example: 500 px of text in 400 px gives textScale 1.25.
            // If ceil(descent - top) + 2 is 72, trueScale is 72 × 1.25 × 1.9 = 171, which ends the
            // loop when the view is taller than 171.
            while ((trySize > minTextSize) && (paint.measureText(str) > availableWidth)) {
                trySize -= stepSize;
                Paint.FontMetrics fmScale = paint.getFontMetrics();
                double bottomScale = Math.ceil(fmScale.descent - fmScale.top) + 2;
                double textScale = paint.measureText(str) / availableWidth;
                double trueScale = bottomScale * textScale * 1.9;

                if (trueScale < getHeight()) {
                    break;
                }
                if (trySize <= minTextSize) {
                    trySize = minTextSize;
                    break;
                }
                paint.setTextSize(trySize);
            }

            setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        }
    }
}
