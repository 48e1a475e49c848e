package com.ralsaren.cn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * 加载中转圈
 */
public class CustomLoadingView extends ProgressBar {

    public CustomLoadingView(Context context) {
        super(context);
    }

    public CustomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 停止并隐藏
     */
    public void stopLoading() {
        // Leaving indeterminate mode stops the spin; GONE also frees its layout space.
        setIndeterminate(false);
        setVisibility(View.GONE);
    }
}
