// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): only the members the app calls.
package com.scwang.smartrefresh.layout.api;

/**
 * The view shown above the content while pulling down.
 */
public interface RefreshHeader extends RefreshInternal {
}
