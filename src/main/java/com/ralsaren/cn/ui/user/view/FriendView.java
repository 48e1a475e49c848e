/*
 * Declares the views of activity_friend_info for ButterKnife: a header image, nickname and
 * verification texts, a ViewPager with a SlidingTabLayout, and the base library's title bar. The
 * fields are public and also exposed by getters. Only the header image has a setter.
 */
package com.ralsaren.cn.ui.user.view;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.base.library.main.mvp.view.BaseView;
import com.base.library.widget.TitleBarLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.ralsaren.cn.R;

public class FriendView extends BaseView {

    @BindView(R.id.iv_user_header)
    public ImageView ivUserHeader;

    @BindView(R.id.tv_user_nickname)
    public TextView tvUserNickname;

    @BindView(R.id.tv_is_verification)
    public TextView tvIsVerification;
    /**
     * The pager and the tab layout are separate fields; nothing in this class connects the tabs to
     * the pager.
     */
    @BindView(R.id.user_info_vp_container)
    public ViewPager viewPager;
    @BindView(R.id.user_info_tab_layout)
    public SlidingTabLayout userInfoTabLayout;

    @BindView(com.base.library.R.id.custom_title_bar)
    public TitleBarLayout titleBarLayout;

    public ImageView getIvUserHeader() {
        return ivUserHeader;
    }

    /**
     * Replaces only the reference held here; the image view inside the inflated layout stays as it
     * was.
     */
    public void setIvUserHeader(ImageView ivUserHeader) {
        this.ivUserHeader = ivUserHeader;
    }

    public TitleBarLayout getTitleBarLayout() {
        return titleBarLayout;
    }

    public SlidingTabLayout getUserInfoTabLayout() {
        return userInfoTabLayout;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public TextView getTvUserNickname() {
        return tvUserNickname;
    }

    public TextView getTvIsVerification() {
        return tvIsVerification;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_friend_info;
    }
}
