/*
 * Helpers for RecyclerView span sizes. setupGridSpanSize routes a GridLayoutManager's span lookups
 * through a caller's SpanSizeProvider, and setFullSpan2 makes one item of a staggered grid take
 * the whole row.
 */
package com.ralsaren.cn.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

public class RecyclerViewUtil {


    public static void setupGridSpanSize(final RecyclerView.Adapter adapter,
                                         final RecyclerView recyclerView, final SpanSizeProvider provider) {
        // Calls the adapter's attach hook directly, then reads the layout manager. If no
        // GridLayoutManager is set yet, nothing beyond this call happens.
        adapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // The original lookup is kept and passed to the provider on every call, so the
            // provider can fall back to the previous span sizes for positions it does not handle.
            final GridLayoutManager.SpanSizeLookup originalLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int spanSize = provider.resolveSpanSize(gridLayoutManager, originalLookup, position);
                    return spanSize;
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

//  设置布局使其占满全行
public static void setFullSpan2(RecyclerView.ViewHolder holder) {

    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
    // Items in other layout managers, or items without params yet, are left unchanged.
    if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
        StaggeredGridLayoutManager.LayoutParams p2 =
                (StaggeredGridLayoutManager.LayoutParams) params;
        p2.setFullSpan(true);
    }
}

    public interface SpanSizeProvider {

        public int resolveSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup originalLookup, int position);
    }
}
