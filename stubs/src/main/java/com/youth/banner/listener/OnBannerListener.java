// Stand-in for Banner 1.4.x (com.youth.banner): only the members the app calls.
package com.youth.banner.listener;

/**
 * Told which banner item was tapped.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
