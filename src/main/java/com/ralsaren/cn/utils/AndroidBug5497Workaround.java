/*
 * Keeps an activity's content view as tall as the window's visible area, so the content shrinks
 * when the soft keyboard covers part of the screen. The private constructor takes the first child
 * of the content frame, registers a global layout listener on it and keeps that child's
 * FrameLayout params. Each layout pass then calls possiblyResizeContent, which measures the
 * visible frame through computeUsableHeight and writes the new height into those params.
 */
package com.ralsaren.cn.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View contentView;
    private int usableHeightPrevious;

    private FrameLayout.LayoutParams contentLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        this.contentView = content.getChildAt(0);

        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        possiblyResizeContent();
                    }
                });
        this.contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    //可见区域高度变化时调整内容高度
    private void possiblyResizeContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout pass always sets a height. Later
        // passes act only when the visible height has changed, which keeps the layout pass started
        // by requestLayout from resizing again.
        if (usableHeightNow != usableHeightPrevious) {
            //获取根视图的高度
            int usableHeightSansKeyboard = contentView.getRootView().getHeight();
            //高度差
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Root height minus the difference is just usableHeightNow: a root of 1920 and a
            // visible height of 1100 give a difference of 820 and a height of 1100.
            contentLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            contentView.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * 计算contentView的高度，使用时全屏模式的状态
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);

        return (Build.VERSION.SDK_INT < 21) ? (r.bottom - r.top) : r.bottom;
    }
}
