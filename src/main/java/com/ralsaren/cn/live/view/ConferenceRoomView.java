/*
 * Declares the conference room screen's view holder: ButterKnife fills the annotated fields from
 * the layout returned by getLayoutID, and the getters hand those widgets to the code that drives
 * the screen. ConferenceRoomView_ViewBinding does the filling, so each field is null until that
 * binding runs and becomes null again after unbind.
 */
package com.ralsaren.cn.live.view;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.base.library.main.mvp.view.BaseView;
import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.R;

public class ConferenceRoomView extends BaseView {
    @BindView(R.id.buttonAudio)
    public Button buttonAudio;
    @BindView(R.id.buttonVideo)
    public Button buttonVideo;
    @BindView(R.id.buttonWhiteboard)
    public Button buttonWhiteboard;
    @BindView(R.id.linearLayoutBottom)
    public LinearLayout linearLayoutBottom;
    @BindView(R.id.frameLayout)
    public FrameLayout frameLayout;
    @BindView(R.id.whiteboard)
    public FrameLayout whiteboard;
    /**
     * The title bar id comes from another module's R class, the same R that the binding class
     * imports.
     */
    @BindView(suda.sudamodweather.R.id.titleView)
    public TitleBarLayout titleView;

    public TitleBarLayout getTitleView() {
        return titleView;
    }

    public Button getButtonAudio() {
        return buttonAudio;
    }

    public Button getButtonVideo() {
        return buttonVideo;
    }

    public LinearLayout getLinearLayoutBottom() {
        return linearLayoutBottom;
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    public FrameLayout getWhiteboard() {
        return whiteboard;
    }

    public Button getButtonWhiteboard() {
        return buttonWhiteboard;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_conference_room;
    }
}
