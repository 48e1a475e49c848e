/*
 * Turns RecyclerView scroll callbacks into page-selection events. On each scroll-state change it
 * asks the SnapHelper for the snapped child, and once scrolling is idle it reports that child's
 * adapter position, once per distinct page. Raw scroll and state callbacks are passed on to the
 * listener unchanged.
 */
package com.ralsaren.cn.recycleview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

public class IndexChangeListenerHelper extends RecyclerView.OnScrollListener {
    private SnapHelper snapHelper;
    private IndexChangeListener listener;
    /**
     * Starts at -1 so the first idle state always reports a page, even position 0.
     */
    private int lastPosition = -1;

    public interface IndexChangeListener {
        void onPageSelected(int position);

        void onScrolled2(RecyclerView recyclerView, int dx, int dy);

        void onScrollStateChanged2(RecyclerView recyclerView, int newState);
    }

    public IndexChangeListenerHelper(SnapHelper helper,
                                     IndexChangeListener listener) {
        this.snapHelper = helper;
        this.listener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (listener == null) {
            return;
        }

        listener.onScrolled2(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // With no snap view, for example an empty list, the position defaults to 0. The snap
        // helper is used before the listener null check, so it must not be null.
        View snapView = snapHelper.findSnapView(layoutManager);
        int position = 0;
        if (snapView != null) {
            position = layoutManager.getPosition(snapView);
        }

        if (listener == null) {
            return;
        }
        listener.onScrollStateChanged2(recyclerView, newState);

        // 0 is RecyclerView's idle scroll state, so pages are reported only after scrolling has
        // settled.
        if (newState != 0) {
            return;
        }

        // Settling on the same page again, as when a drag snaps back, fires no event.
        if (lastPosition == position) {
            return;
        }
        lastPosition = position;

        listener.onPageSelected(position);

    }
}
