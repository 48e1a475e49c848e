/*
 * View layer for the space list screen: it supplies activity_space_list as its layout and exposes
 * a title bar and a FrameLayout search container, both filled by SpaceView_ViewBinding.
 */
package com.ralsaren.cn.ui.space.view;

import android.widget.FrameLayout;

import butterknife.BindView;

import com.base.library.main.mvp.view.BaseView;
import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.R;

public class SpaceView extends BaseView {

    @BindView(com.base.library.R.id.custom_title_bar)
    public TitleBarLayout titleBarLayout;

    /**
     * This container id comes from the app's resources, unlike the title bar id, which comes from
     * the base library.
     */
    @BindView(R.id.space_search_layout)
    public FrameLayout spaceSearchLayout;

    public TitleBarLayout getTitleBarLayout() {
        return titleBarLayout;
    }

    public FrameLayout getSpaceSearchLayout() {
        return spaceSearchLayout;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_space_list;
    }

}
