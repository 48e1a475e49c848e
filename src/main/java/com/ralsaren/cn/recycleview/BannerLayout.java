/*
 * Subclass of RecycleViewLayout that adds no behavior. Its three constructors pass the context,
 * attributes and default style straight through, so it can be inflated from XML.
 */
package com.ralsaren.cn.recycleview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

/**
 * 作品轮播：与桌面的 RecycleViewLayout 是同一个控件（横向整页滑动 + 指示点）。
 */
public class BannerLayout extends RecycleViewLayout {

    public BannerLayout(@NonNull Context context) {
        super(context);
    }

    public BannerLayout(@NonNull Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerLayout(@NonNull Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
