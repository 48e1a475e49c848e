/*
 * Draws a vertical column of index strings, centred horizontally and as a block vertically, with
 * the chosen entry in the selected colour. A touch's y coordinate is mapped to an entry. When the
 * entry changes, the view stores it, redraws, tells the listener and shows the entry in the
 * optional hint TextView. Lifting the finger hides the hint. setTexts sets the totalHeight that
 * onMeasure and touch mapping use, and it requests no new measure, so it should come before
 * layout.
 */
package com.ralsaren.cn.widget.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.base.library.application.BaseApplication;
import com.ralsaren.cn.R;
import com.ralsaren.cn.utils.DensityUtils;

/**
 * A右侧leter 滑动控件
 */
public class SideBar extends View {

    private String[] texts = new String[0];
    /**
     * Index of the highlighted entry; it starts at 0, so the first entry shows as selected until a
     * touch or setCurrentChoose moves it.
     */
    private int currentIndex = 0;
    private Paint paint = new Paint();

    private TextView hintView;
    private OnTouchingLetterChangedListener listener;

    private int selectedColor;
    int letterHeight; // 单个字体排版高度
    private int letterSpacing; // 文字间间距
    int topOffset;
    int normalColor;
    int totalHeight;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        letterSpacing = DensityUtils.dip2px(getContext(), 6.0F);
        paint.setTypeface(BaseApplication.MediumTypeFace);
        paint.setFakeBoldText(false);
        paint.setAntiAlias(true);
        paint.setTextSize(DensityUtils.dip2px(getContext(), 12.0F));
        // Ascent is negative, so this is the full ascent-to-descent height of one line; it must
        // follow setTextSize to match the 12dp text.
        letterHeight = (int) (-paint.ascent() + paint.descent() );
        normalColor = ContextCompat.getColor(context, R.color.color_33);
        selectedColor = ContextCompat.getColor(context, R.color.text_color_blue);
    }

    public void setTexts(String[] texts) {
        this.texts = texts;
        // With 3 entries, letterHeight 30 and spacing 12 this gives 3*30 + 2*12 = 114.
        totalHeight = (letterHeight * this.texts.length + letterSpacing * (this.texts.length - 1));
    }

    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    public void setCurrentChoose(String c) {
        // Null, empty or unmatched strings leave the selection as is, and a redraw happens only
        // when the index really changes.
        if (TextUtils.isEmpty(c)) return;
        for (int i = 0; i < texts.length; i++) {
            if (texts[i].equals(c)) {
                if (i != currentIndex) {
                    currentIndex = i;
                    invalidate();
                }
                return;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A measured height of 600 with totalHeight 114 gives an offset of 243.
        topOffset = (getMeasuredHeight() - totalHeight) / 2; // 总高度的偏移值
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (texts == null || texts.length == 0) return;
        int height = getHeight();
        int width = getWidth();
        int unitHeight = letterHeight + letterSpacing;

        for (int i = 0; i < texts.length; i++) {
            paint.setColor(normalColor);

            if (i == currentIndex) paint.setColor(selectedColor);

            float xPos = width / 2 - paint.measureText(texts[i]) / 2;
            // Used as the baseline, offset by the ascent so entry 0's glyph starts at topOffset.
            float yPos = unitHeight * i + topOffset - paint.ascent();

            canvas.drawText(texts[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        int oldIndex = currentIndex;
        final OnTouchingLetterChangedListener listener = this.listener;

        // 获取 点击或者滑动的text 的角标
        int currentIndex = (int) (((y - topOffset) / totalHeight) * texts.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
                invalidate();
                if (hintView != null) hintView.setVisibility(INVISIBLE);
                break;
            // Down, move and cancel all land here; positions outside the block keep the last
            // selection.
            default:
                if (oldIndex != currentIndex) {
                    if (currentIndex >= 0 && currentIndex < texts.length) {
                        if (listener != null) listener.onLetterChanged(texts[currentIndex]);

                        if (hintView != null) {
                            hintView.setText(texts[currentIndex]);
                            hintView.setVisibility(VISIBLE);
                        }
                        this.currentIndex = currentIndex;
                        invalidate();
                    }
                }
                break;
        }
        // Returning true without calling super claims every gesture, so later move and up events
        // arrive and onTouchEvent is never reached.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }


    public interface OnTouchingLetterChangedListener {
        void onLetterChanged(String leter);
    }
}
