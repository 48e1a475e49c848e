// Stand-in for Android-PickerView's wheel (com.contrarywind:wheelview): only the members the app calls.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * A vertical wheel of text items. Dragging or flinging scrolls it; when it comes to rest it
 * snaps to the nearest item, which becomes the current item, and the listener is told its index.
 */
public class WheelView extends View {

    public enum DividerType {
        FILL, WRAP, CIRCLE
    }

    private static final int SNAP_DURATION = 200;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;

    private final Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int textColorOut = 0xFFA8A8A8;
    private int textColorCenter = 0xFF2A2A2A;
    private int dividerColor = 0xFFD5D5D5;
    private DividerType dividerType = DividerType.FILL;
    private float lineSpacingMultiplier = 1.6f;
    private int itemsVisible = 7;
    private boolean cyclic = true;
    private boolean centerLabel = true;
    private String label;
    private int gravity = Gravity.CENTER;
    private int textXOffset;

    /** Position in items: 2.5 means halfway between items 2 and 3 sit at the centre line. */
    private float position;
    private int selectedItem;

    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    private boolean flinging;
    private boolean snapping;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                fling(velocityY);
                return true;
            }
        });
        setTextSize(20);
        paintOuterText.setColor(textColorOut);
        paintCenterText.setColor(textColorCenter);
        paintIndicator.setColor(dividerColor);
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(selectedItem);
        requestLayout();
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public final void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * The size is in sp, as for a TextView.
     */
    public final void setTextSize(float size) {
        if (size > 0.0f) {
            // The size is scaled as sp, so it follows the user's font scale and keeps fractional
            // pixels; the library instead multiplies the size by the display density and truncates
            // it to whole pixels.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                    getResources().getDisplayMetrics());
            paintOuterText.setTextSize(px);
            paintCenterText.setTextSize(px);
            requestLayout();
        }
    }

    public void setTypeface(Typeface font) {
        paintOuterText.setTypeface(font);
        paintCenterText.setTypeface(font);
        requestLayout();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void isCenterLabel(boolean isCenterLabel) {
        this.centerLabel = isCenterLabel;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    public void setTextXOffset(int textXOffset) {
        this.textXOffset = textXOffset;
        invalidate();
    }

    /**
     * An even count is raised to the next odd one, so one item sits at the centre.
     */
    public void setItemsVisibleCount(int visibleCount) {
        if (visibleCount % 2 == 0) {
            visibleCount += 1;
        }
        // The count is kept as given, and onDraw draws one extra item past each edge; the library
        // stores two more than the count it is given, to hold the partly shown items above and
        // below.
        this.itemsVisible = visibleCount;
        requestLayout();
    }

    public void setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
        paintOuterText.setColor(textColorOut);
        invalidate();
    }

    public void setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        paintCenterText.setColor(textColorCenter);
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        paintIndicator.setColor(dividerColor);
        invalidate();
    }

    public void setDividerType(DividerType dividerType) {
        if (dividerType != null) {
            this.dividerType = dividerType;
            invalidate();
        }
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        if (lineSpacingMultiplier != 0) {
            // Any nonzero multiplier is taken as it is; the library clamps it to the range 1.0 to
            // 4.0.
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            requestLayout();
        }
    }

    public final void setCurrentItem(int currentItem) {
        scroller.forceFinished(true);
        flinging = false;
        snapping = false;
        int count = getItemsCount();
        if (count > 0 && (currentItem < 0 || currentItem >= count)) {
            currentItem = cyclic ? Math.floorMod(currentItem, count) : Math.max(0, Math.min(currentItem, count - 1));
        }
        this.selectedItem = currentItem;
        this.position = currentItem;
        invalidate();
    }

    public final int getCurrentItem() {
        return selectedItem;
    }

    public int getItemsCount() {
        return adapter != null ? adapter.getItemsCount() : 0;
    }

    /**
     * The text shown for an item: IPickerViewData gives its own, numbers and other objects their
     * string form.
     */
    protected String getContentText(Object item) {
        if (item == null) {
            return "";
        } else if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return item.toString();
    }

    protected float getItemHeight() {
        Paint.FontMetrics fm = paintCenterText.getFontMetrics();
        // Without font metrics (no glyph data) the text size stands in for the line height.
        float lineHeight = Math.max(fm.descent - fm.ascent, paintCenterText.getTextSize());
        return lineHeight * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            float max = 0;
            for (int i = 0; i < getItemsCount(); i++) {
                max = Math.max(max, paintCenterText.measureText(getContentText(adapter.getItem(i))));
            }
            if (label != null) {
                max += paintCenterText.measureText(label);
            }
            int wanted = (int) Math.ceil(max) + getPaddingLeft() + getPaddingRight() + Math.abs(textXOffset);
            width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST
                    ? Math.min(wanted, MeasureSpec.getSize(widthMeasureSpec)) : wanted;
        }
        int height = (int) Math.ceil(getItemHeight() * itemsVisible);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        drawDivider(canvas, top, bottom);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = paintCenterText.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        int base = (int) Math.floor(position);
        float frac = position - base;
        int half = itemsVisible / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = base + k;
            if (!cyclic && (index < 0 || index >= count)) {
                continue;
            }
            index = Math.floorMod(index, count);
            float y = centerY + (k - frac) * itemHeight;
            boolean center = Math.abs(y - centerY) < itemHeight / 2f;
            Paint paint = center ? paintCenterText : paintOuterText;
            String text = getContentText(adapter.getItem(index));
            if (center && centerLabel && label != null) {
                text = text + label;
            }
            float textWidth = paint.measureText(text);
            float x;
            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.LEFT:
                    x = getPaddingLeft() + textXOffset;
                    break;
                case Gravity.RIGHT:
                    x = getWidth() - getPaddingRight() - textWidth - textXOffset;
                    break;
                default:
                    x = (getWidth() - textWidth) / 2f + textXOffset;
                    break;
            }
            canvas.drawText(text, x, y + baselineShift, paint);
        }
    }

    private void drawDivider(Canvas canvas, float top, float bottom) {
        if (dividerType == DividerType.CIRCLE) {
            paintIndicator.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (bottom - top) / 2f, paintIndicator);
            return;
        }
        float left = 0;
        float right = getWidth();
        if (dividerType == DividerType.WRAP && adapter != null && getItemsCount() > 0) {
            float textWidth = paintCenterText.measureText(getContentText(adapter.getItem(selectedItem)));
            left = (getWidth() - textWidth) / 2f - 12;
            right = (getWidth() + textWidth) / 2f + 12;
        }
        canvas.drawLine(left, top, right, top, paintIndicator);
        canvas.drawLine(left, bottom, right, bottom, paintIndicator);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        boolean flung = gestureDetector.onTouchEvent(event);
        float itemHeight = getItemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                flinging = false;
                snapping = false;
                lastY = event.getRawY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getRawY();
                lastY = event.getRawY();
                position = clamp(position + dy / itemHeight);
                invalidate();
                break;
            default:
                if (!flung) {
                    snap();
                }
                break;
        }
        return true;
    }

    private float clamp(float p) {
        if (cyclic) {
            return p;
        }
        return Math.max(0, Math.min(p, getItemsCount() - 1));
    }

    private void fling(float velocityY) {
        float itemHeight = getItemHeight();
        int start = (int) (position * itemHeight);
        int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
        int max = cyclic ? Integer.MAX_VALUE / 2 : (int) ((getItemsCount() - 1) * itemHeight);
        scroller.fling(0, start, 0, (int) -velocityY, 0, 0, min, max);
        flinging = true;
        snapping = false;
        postInvalidateOnAnimation();
    }

    private void snap() {
        float itemHeight = getItemHeight();
        int start = (int) (position * itemHeight);
        int target = (int) (Math.round(position) * itemHeight);
        scroller.startScroll(0, start, 0, target - start, SNAP_DURATION);
        flinging = false;
        snapping = true;
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            position = clamp(scroller.getCurrY() / getItemHeight());
            postInvalidateOnAnimation();
        } else if (flinging) {
            snap();
        } else if (snapping) {
            snapping = false;
            settle();
        }
    }

    /**
     * Makes the item at the centre line the current one and reports it.
     */
    private void settle() {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int index = Math.round(position);
        index = cyclic ? Math.floorMod(index, count) : Math.max(0, Math.min(index, count - 1));
        position = index;
        selectedItem = index;
        invalidate();
        if (onItemSelectedListener != null) {
            // The listener is called at once, from computeScroll, when the snap ends; the library
            // posts this call to run about 200 ms later.
            onItemSelectedListener.onItemSelected(selectedItem);
        }
    }
}
