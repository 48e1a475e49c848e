// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): only the members the app calls.
package com.scwang.smartrefresh.layout.api;

/**
 * The view shown below the content while pulling up.
 */
public interface RefreshFooter extends RefreshInternal {

    /** Shows that there is nothing more to load; returns true when the footer handles it. */
    boolean setNoMoreData(boolean noMoreData);
}
