/*
 * Extends the library wheel so Integer items can show zero-padded and so focus can be switched for
 * touch and non-touch modes together.
 */
package com.ralsaren.cn.wheelview.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 应用自己的滚轮：在库的滚轮上加了 custom 模式（数字补足两位）和可获焦开关
 */
public class WheelView extends com.contrarywind.view.WheelView {
    private boolean custom;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
        invalidate();
    }

    public void setItemsFocusable(boolean focusable) {
        setFocusable(focusable);
        setFocusableInTouchMode(focusable);
    }

    @Override
    protected String getContentText(Object item) {
        if (custom && item instanceof Integer) {
            // For example, 7 becomes "07"; non-Integer items, or any item with custom off, use the
            // library text.
            return String.format("%02d", (Integer) item);
        }
        return super.getContentText(item);
    }
}
