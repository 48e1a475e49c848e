package com.ralsaren.cn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 上拉露出第 2 页的滚动容器：松手时超过第 2 页顶部三分之一即整页展开，否则收回
 */
public class PullScrollView extends ScrollView {

    /**
     * 第 2 页状态监听
     */
    public interface ScrollTwoViewListener {
        void onTwoViewScroll(boolean isShow);

        void onTwoViewShown();

        void onTwoViewHidden();

        void onTwoViewRefresh();
    }

    private View twoView;
    private ScrollTwoViewListener listener;
    private boolean twoViewShowing = false;

    public PullScrollView(Context context) {
        super(context);
    }

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTwoView(View twoView) {
        this.twoView = twoView;
    }

    public void setScrollTwoViewListener(ScrollTwoViewListener listener) {
        this.listener = listener;
    }

    public boolean isTwoViewShowing() {
        return twoViewShowing;
    }

    /**
     * 展开第 2 页
     */
    public void onTwoViewAction() {
        if (twoView == null) {
            return;
        }
        smoothScrollTo(0, twoView.getTop());
        setTwoViewShowing(true);
    }

    /**
     * 收起第 2 页
     */
    public void closeTwoView() {
        smoothScrollTo(0, 0);
        setTwoViewShowing(false);
    }

    private void setTwoViewShowing(boolean showing) {
        boolean changed = twoViewShowing != showing;
        twoViewShowing = showing;
        if (listener == null || !changed) {
            return;
        }
        if (showing) {
            listener.onTwoViewShown();
            // 每次展开时刷新第 2 页
            listener.onTwoViewRefresh();
        } else {
            listener.onTwoViewHidden();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null && twoView != null) {
            listener.onTwoViewScroll(t > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (twoView != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            int threshold = twoViewShowing ? twoView.getTop() * 2 / 3 : twoView.getTop() / 3;
            if (getScrollY() > threshold) {
                onTwoViewAction();
            } else {
                closeTwoView();
            }
        }
        return handled;
    }
}
