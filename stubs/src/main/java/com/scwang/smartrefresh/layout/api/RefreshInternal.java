// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): only the members the app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * What the layout needs from a header or footer: its view, told when a pull starts and ends.
 */
public interface RefreshInternal {

    View getView();

    /** Called when the refresh (or load) starts. */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Called when it ends; returns how long the finishing animation lasts in ms. */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
