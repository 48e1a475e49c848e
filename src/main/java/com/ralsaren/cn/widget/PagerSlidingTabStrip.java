package com.ralsaren.cn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横向滑动的页签条
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * 适配器提供页签标题
     */
    public interface PageTitleProvider {
        CharSequence pageTitle(int position);
    }

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
