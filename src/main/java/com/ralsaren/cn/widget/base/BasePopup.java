/*
 * Base PopupWindow bound to one Activity, which subclasses fill with a layout and show in several
 * positions. The constructor sets a transparent background, a default size of three quarters of
 * the screen width by half its height, and focus. It keeps the activity's content view as the
 * anchor for the show methods. inflateView must run before any show method that reads contentView.
 * Dimming lowers the whole activity window's alpha through setWindowAlpha, and subclasses restore
 * it to 1 themselves.
 */
package com.ralsaren.cn.widget.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.base.library.util.ScreenUtil;
import com.ralsaren.cn.R;

public class BasePopup extends PopupWindow {

    private String message;

    private Activity activity;
    private Unbinder unbinder;
    private View rootView;
    private boolean outsideTouchable;
    View contentView;


    /**
     * Both animations run for 300 ms, with Y measured against the parent: enter moves from one
     * full parent height below into place, and exit does the reverse.
     */
    protected TranslateAnimation enterAnimation;
    protected TranslateAnimation exitAnimation;

    public BasePopup(Activity activity) {
        this.activity = activity;
        initWindow();
        // Its height is used to place fixed-height and wrap-content popups so that their bottom
        // edge meets the bottom of the content area.
        rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);

        // 底部推入动画效果
        enterAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
        // 底部推出动画效果
        exitAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);

        enterAnimation.setDuration(300);
        exitAnimation.setDuration(300);
    }

    private void initWindow() {
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ScreenUtil.getScreenWidth(getActivity()) * 3 / 4);
        setHeight(ScreenUtil.getScreenHeight(getActivity()) / 2);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 点击外面可以取消弹窗
        setFocusable(true);
        // outsideTouchable still holds its default false here, because nothing assigns it before
        // this call.
        setOutsideTouchable(outsideTouchable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setClippingEnabled(false);
        }
    }


    /**
     * Sets the alpha of the whole activity window, so 0.6 leaves the page behind the popup 60%
     * opaque. FLAG_DIM_BEHIND is added on every call, including calls that restore 1.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 设置View
     *
     * @param viewId viewId
     * @return  View
     */
    public View inflateView(int viewId) {
        View view = View.inflate(getActivity(), viewId, null);
        unbinder = ButterKnife.bind(this, view);
        setContentView(view);
        contentView = view;
        // Measuring with zero-size UNSPECIFIED specs lets the content report its natural height
        // before it is shown. The show methods use getMeasuredHeight when the popup height is
        // neither MATCH_PARENT nor positive.
        final int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(makeMeasureSpec, makeMeasureSpec2);
        return view;
    }




    public void showAtTop() {
        setAnimationStyle(R.style.Animation_Bottom_PopWindow);
        // A height of -1 (MATCH_PARENT) is shown at the top. A positive height puts the bottom
        // edge on the root's bottom: a root of 1920 px and a height of 960 give y 960. Any other
        // value, such as WRAP_CONTENT (-2), uses the measured content height instead.
        if (getHeight() == -1) {
            showAtLocation(rootView, Gravity.TOP, 0, 0);
        } else if (getHeight() > 0) {
            showAtLocation(rootView, Gravity.TOP, 0, rootView.getHeight() - getHeight());
        } else {
            showAtLocation(rootView, Gravity.TOP, 0, rootView.getHeight() - contentView.getMeasuredHeight());
        }
    }


    public void showWithAnimation() {
        // The content starts hidden and is slid in 50 ms later, after the branch below has placed
        // the window by the same rules as showAtTop.
        contentView.setVisibility(View.GONE);
        contentView.postDelayed(() -> {
            contentView.startAnimation(enterAnimation);
            contentView.setVisibility(View.VISIBLE);
        }, 50);

        if (getHeight() == -1) {
            showAtLocation(rootView, Gravity.TOP, 0, 0);
        } else if (getHeight() > 0) {
            showAtLocation(rootView, Gravity.TOP, 0, rootView.getHeight() - getHeight());
        } else {
            showAtLocation(rootView, Gravity.TOP, 0, rootView.getHeight() - contentView.getMeasuredHeight());
        }
    }


    public void showWithSlideIn(View view, View bgView) {
        setAnimationStyle(R.style.Animation_Bottom_PopWindow_50ms);
        // The view is made visible and slid in 50 ms after the window is shown, and bgView fades
        // in alongside it. The placement below follows showAtTop.
        view.postDelayed(() -> {
            view.startAnimation(enterAnimation);
            view.setVisibility(View.VISIBLE);
            BasePopup.fadeIn(bgView);
        }, 50);

        if (getHeight() == -1) {
            showAtLocation(rootView, Gravity.TOP, 0, 0);
        } else if (getHeight() > 0) {
            showAtLocation(rootView, Gravity.TOP, 0, rootView.getHeight() - getHeight());
        } else {
            showAtLocation(rootView, Gravity.TOP, 0, rootView.getHeight() - contentView.getMeasuredHeight());
        }
    }


    public void showFromBottom(View view, View bgView) {
        setAnimationStyle(R.style.Animation_Bottom_PopWindow_50ms);
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        view.postDelayed(() -> {
            view.startAnimation(enterAnimation);
            view.setVisibility(View.VISIBLE);
            BasePopup.fadeIn(bgView);
        }, 50);
    }


    public void hideWithAnimation(View view, View bgView) {
        view.startAnimation(exitAnimation);
        view.setVisibility(View.GONE);
        BasePopup.fadeOut(bgView);
        // Dismiss is posted 300 ms later, matching exitAnimation's duration.
        view.postDelayed(this::dismiss, 300);
    }


    public void showAtCenter() {
        setAnimationStyle(R.style.Animation_Alpha_PopWindow);
        showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * 从左侧出现展示
     *
     * @param parentView   parent view
     * @param contentView  content view
     * @param x            x
     * @param y            y
     */
    public void showAtStart(View parentView,View contentView,int x,int y) {
        // Pins the window to the parent's top-start corner. contentView here is the parameter, not
        // the field, and it fades in 50 ms later.
        showAtLocation(parentView,Gravity.START | Gravity.TOP,0,0);
        parentView.postDelayed(() -> BasePopup.fadeIn(contentView),50);
    }



    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
        // The dim flag is cleared when a listener is registered, not when the window is dismissed.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    public static void fadeIn(View view) {
        // Views that are already visible are left as they are, so repeated calls do not restart
        // the fade.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setEnabled(true);
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    public static void fadeOut(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The view is disabled and set to GONE straight away; it is not re-enabled here, but
        // fadeIn re-enables it.
        view.setEnabled(false);
        Animation animation = new AlphaAnimation(1, 0);
        animation.setDuration(300);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public int getRootHeight() {
        return rootView.getHeight();
    }
}
