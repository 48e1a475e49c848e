/*
 * View layer for the file list screen: it supplies activity_file_list as its layout and exposes
 * the title bar and a FrameLayout container, which FileView_ViewBinding fills.
 */
package com.ralsaren.cn.ui.space.view;

import android.widget.FrameLayout;

import butterknife.BindView;

import com.base.library.main.mvp.view.BaseView;
import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.R;

public class FileView extends BaseView {

    /**
     * The title bar id comes from the base library's resources, while the container id comes from
     * this app's.
     */
    @BindView(com.base.library.R.id.custom_title_bar)
    public TitleBarLayout titleBarLayout;

    @BindView(R.id.folder_file_layout)
    public FrameLayout frameLayout;

    public TitleBarLayout getTitleBarLayout() {
        return titleBarLayout;
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_file_list;
    }

}
