/*
 * Pages a fixed list of prebuilt views in a ViewPager. Each view is added to the container when
 * its page is created and removed when the page is destroyed, and the view itself serves as the
 * page key.
 */
package com.ralsaren.cn.widget.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BannerViewAdapter extends PagerAdapter {

    private List<View> views;

    public BannerViewAdapter(List<View> views) {
        // A null list becomes an empty list, so getCount returns 0 instead of failing.
        this.views = views == null ? new ArrayList<>() : views;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View mView = views.get(position);
        container.addView(mView);
        return mView;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 返回 POSITION_NONE，使 notifyDataSetChanged() 后页面重新创建
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // A page matches only when the stored key is the very same view instance.
        return view == o;
    }
}
