/*
 * Hosts a space search fragment on a screen whose title and title-bar actions depend on the "type"
 * intent extra: public or shared spaces, in manager or list form. initView reads the extras
 * through initWindow and passes name, image, type and search=false to the fragment. Title-bar
 * clicks close the screen, open a creation screen, or open a search screen for the current kind of
 * space. Message events and OK results are passed on to the fragment, so initView must have run
 * first.
 */
package com.ralsaren.cn.ui.space;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.base.library.main.mvp.presenter.BasePresenter;
import com.base.library.main.mvp.view.IBaseView;
import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.R;
import com.ralsaren.cn.base.AppBaseActivity;
import com.ralsaren.cn.common.UIHelper;
import com.ralsaren.cn.ui.space.presenter.SpacePresenter;
import com.ralsaren.cn.ui.space.fragment.SpaceSearchFragment;
import com.ralsaren.cn.ui.space.view.SpaceView;

public class SpaceActivity extends AppBaseActivity<SpaceView, BasePresenter<?>> implements View.OnClickListener {

    /**
     * True only for the two share types. It decides the refresh call, the space_type sent to the
     * creation screen and the list type sent to search.
     */
    private boolean shared = false;
    private String type;
    private String name;
    private String image;

    /**
     * Set in initView. onMessageEvent and onActivityResult use it without a null check.
     */
    public SpaceSearchFragment searchFragment;

    @Override
    protected BasePresenter createPresenter() {
        // Builds the presenter through the newPresenter hook, which returns a SpacePresenter.
        return newPresenter();
    }

    @Override
    protected IBaseView createViewInterface() {
        return null;
    }

    @Override
    protected byte getRegisterFlag() {
        return 1;
    }

    @Override
    protected void initView() {
        // This must run first because it fills name, image and type, which the bundle below reads.
        initWindow();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        searchFragment = new SpaceSearchFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("search", false);
        bundle.putString("name", name);
        bundle.putString("image", image);
        bundle.putString("type", type);
        searchFragment.setArguments(bundle);

        // replace swaps out any fragment already in the container, and commit only schedules the
        // change.
        fragmentTransaction.replace(R.id.space_search_layout, searchFragment);
        fragmentTransaction.commit();
    }

    public void initWindow() {
        // getStringExtra returns null for any extra that is missing.
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");
        image = getIntent().getStringExtra("image");
        String title = "";
        TitleBarLayout titleBarLayout = getView().getTitleBarLayout();

        // Putting the constant first makes a null type give false here instead of throwing.
        shared = "share_space_manager".equals(type) || "share_space_list".equals(type);

        // Any type other than these four leaves the title empty.
        switch (type) {
            case "public_space_manager":
                title = getString(R.string.text_public_space_manager);
                break;
            case "share_space_manager":
                title = getString(R.string.text_share_space_manager);
                break;
            case "public_space_list":
                title = getString(R.string.text_public_space_list);
                break;
            case "share_space_list":
                title = getString(R.string.text_share_space_list);
                break;
        }

        titleBarLayout.getLeftTitleView().setText(title);
        // On list screens both right icons are hidden and a text action to create a space takes
        // their place. Only manager screens keep the search icon.
        if (type.equals("public_space_list") || type.equals("share_space_list")) {
            titleBarLayout.getRightIconExtView().setVisibility(View.GONE);
            titleBarLayout.getRightIconView().setVisibility(View.GONE);
            titleBarLayout.getRightTitleView().setText("新建空间");
            titleBarLayout.getRightTitleView().setTextColor(getResources().getColor(R.color.transfer_all_checked_color));
            titleBarLayout.getRightTitleView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMessageEvent(Message msg) {
        // Reload the space list when this notification arrives
        switch (msg.what) {
            // Shared and public spaces both reload their list from scratch.
            case 12134:
                // Shared spaces reload through refreshData and public spaces through
                // refreshSpaceList.
                if(shared){
                    searchFragment.refreshData();
                }else{
                    searchFragment.refreshSpaceList();
                }
                break;
        }
    }

    protected SpacePresenter newPresenter() {
        SpacePresenter presenter = new SpacePresenter();
        return presenter;
    }

    @Override
    protected void initData() {
        getView().getTitleBarLayout().getLeftIconView().setOnClickListener(this);
        getView().getTitleBarLayout().getLeftTitleView().setOnClickListener(this);
        getView().getTitleBarLayout().getRightIconExtView().setOnClickListener(this);
        getView().getTitleBarLayout().getRightIconView().setOnClickListener(this);
        getView().getTitleBarLayout().getRightTitleView().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All five title-bar views were given this listener in initData.
        switch (v.getId()) {
            case R.id.custom_title_bar_left_icon:
            case R.id.custom_title_bar_left_title:
                finish();
                break;
            case R.id.custom_title_bar_right_ext_icon:
            case R.id.custom_title_bar_right_title:
                Bundle bundle = new Bundle();
                // For example, type "share_space_manager" makes shared true, so space_type is 1;
                // the public types send 2.
                bundle.putInt("space_type", shared ? 1 : 2);
                UIHelper.startActivity(this, CreateLivingRoomActivity.class, bundle);
                break;
            case R.id.custom_title_bar_right_icon:
                Bundle bundle2 = new Bundle();
                // Search always opens the list form of the current kind, so a manager screen for
                // shared spaces searches "share_space_list".
                String spaceType = shared ? "share_space_list" : "public_space_list";
                bundle2.putString("type", spaceType);
                UIHelper.startActivity(this, MySpaceSearchActivity.class, bundle2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                if (data != null && data.getExtras() != null) {
                    // Passes the same result intent back to this screen's caller, then closes.
                    setResult(RESULT_OK, data);
                    finish();
                }
            } else if (requestCode == 1) {
                if (data != null && data.getExtras() != null) {
                    // Lets the fragment update the affected item from the returned extras instead
                    // of reloading the whole list.
                    searchFragment.updateItemFromIntent(data);
                }
            }
        }
    }
}
