/*
 * Base picker view that shows its content either as an overlay added to a decor ViewGroup or
 * inside a Dialog, chosen by isDialogMode (overlay here; subclasses may override it). A subclass
 * sets pickerOptions, calls initViews to inflate the shared layout and create contentContainer,
 * which it then fills, and calls loadAnimations. In overlay mode show attaches decorRoot and plays
 * the in animation; dismiss plays the out animation and then removes the view in a posted
 * runnable. The showing and dismissing flags guard against repeated calls. The back key, and
 * touches on the outermost container when enabled, lead to dismiss, and dismissListener is told
 * whichever mode closed.
 */
package com.ralsaren.cn.wheelview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.ralsaren.cn.R;
import com.ralsaren.cn.wheelview.config.PickerOptions;
import com.ralsaren.cn.wheelview.callback.DismissListener;
import com.ralsaren.cn.wheelview.util.AnimationHelper;

public class BasePickerView {
    /**
     * Selects the in and out animation resources through AnimationHelper; it is read only in
     * loadAnimations, so it must be final before that call.
     */
    protected int gravity = Gravity.BOTTOM;
    /**
     * Used for inflation and animation loading, and cast to Activity in overlay mode when
     * pickerOptions.decorView is null.
     */
    private Context context;

    private boolean animationEnabled = true;
    /**
     * Set in show before the view attaches and cleared only in the posted removal, so isShowing is
     * true for the whole visible span.
     */
    private boolean showing;
    /**
     * True from the start of dismiss until the posted removal runs; it keeps a second dismiss from
     * starting another out animation.
     */
    private boolean dismissing;
    /**
     * Only one of the two roots is built, depending on isDialogMode at initViews time.
     */
    private ViewGroup dialogRoot;
    private ViewGroup decorRoot;
    private Dialog dialog;

    protected View contentView;
    protected PickerOptions pickerOptions;
    protected ViewGroup contentContainer;
    private Animation inAnimation;
    private Animation outAnimation;
    private DismissListener dismissListener;
    /**
     * Consumes only the back key's down event and only while showing; setFocusableInWindow
     * attaches it to the active root. In dialog mode isShowing is always false, so it never
     * dismisses there.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK &&
                    event.getAction() == KeyEvent.ACTION_DOWN && isShowing()) {
                dismiss();
                return true;
            }
            return false;
        }
    };

    /**
     * Consulted on each call by initViews, show, dismiss and isShowing, so it must return the same
     * value for the life of the picker.
     */
    public boolean isDialogMode() {
        return false;
    }

    public BasePickerView(Context context) {
        this.context = context;
    }

    protected void initViews() {
        // In both modes the content is full width, sized to its own height and anchored to the
        // bottom of its parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (isDialogMode()) {
            // Inflated with no parent; the Dialog receives it through setContentView in
            // initDialog.
            dialogRoot = (ViewGroup) layoutInflater
                    .inflate(R.layout.layout_basepickerview, null, false);
            dialogRoot.setBackgroundColor(Color.TRANSPARENT);
            contentContainer = (ViewGroup) dialogRoot
                    .findViewById(R.id.content_container);
            // A 30 px margin on each side in dialog mode only.
            params.leftMargin = 30;
            params.rightMargin = 30;
            contentContainer.setLayoutParams(params);
            // initDialog builds the Dialog only when dialogRoot is set, which is why it runs after
            // the inflation above.
            initDialog();
            // 点击外部消失
            dialogRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            // Falls back to the activity window's decor view, which requires context to be an
            // Activity.
            if (pickerOptions.decorView == null) {
                pickerOptions.decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            }
            // The decor view is passed only so the inflater can create layout params; attachToRoot
            // is false, and the view is attached later in show.
            decorRoot = (ViewGroup) layoutInflater.inflate(
                    R.layout.layout_basepickerview, pickerOptions.decorView, false);
            decorRoot.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // -1 means keep the layout's own background; since -1 is also the int value of opaque
            // white (0xFFFFFFFF), that colour leaves the background unchanged.
            if (pickerOptions.decorBgColor != -1) {
                //dim效果，如果要去掉就把这个属性设置为 0x00000000
                decorRoot.setBackgroundColor(pickerOptions.decorBgColor);
            }
            contentContainer =
                    (ViewGroup) decorRoot.findViewById(R.id.content_container);
            contentContainer.setLayoutParams(params);
        }
        // The root must be focusable to receive the back key through keyListener.
        setFocusableInWindow(true);
    }

    /**
     * Reads gravity, so any change to gravity must come before this call.
     */
    protected void loadAnimations() {
        inAnimation = loadInAnimation();
        outAnimation = loadOutAnimation();
    }

    public void show() {
        if (isDialogMode()) {
            showDialog();
        } else {
            // Attaching decorRoot twice would make addView throw, since the view already has a
            // parent.
            if (isShowing()) {
                return;
            }
            showing = true;
            addViewToDecor(decorRoot);
            // Focus goes to the root so its key listener sees the back key.
            decorRoot.requestFocus();
        }
    }

    /**
     * 将布局添加到 decorView 中，并播放进入动画
     */
    private void addViewToDecor(View decorRoot) {
        pickerOptions.decorView.addView(decorRoot);
        if (animationEnabled) {
            contentContainer.startAnimation(inAnimation);
        }
    }

    public boolean isShowing() {
        // Stays true during the out animation, because the view keeps its parent until the posted
        // removal runs.
        return !isDialogMode()
                && (decorRoot.getParent() != null || showing);
    }

    public void dismiss() {
        if (isDialogMode()) {
            dismissDialog();
        } else {
            // Repeated dismiss calls during the out animation are ignored until the removal resets
            // the flag.
            if (dismissing) {
                return;
            }
            if (animationEnabled) {
                // The listener is replaced on each dismiss; removal happens only once the out
                // animation ends.
                outAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dismissImmediately();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                contentContainer.startAnimation(outAnimation);
            } else {
                dismissImmediately();
            }
            // Setting this after dismissImmediately is safe because that method only posts the
            // removal, which runs later and clears the flag.
            dismissing = true;
        }
    }

    public void dismissImmediately() {
        // Removal is posted to the decor view's queue, and the flags reset there, so show cannot
        // re-add the view until the removal has run.
        pickerOptions.decorView.post(new Runnable() {
            @Override
            public void run() {
                pickerOptions.decorView.removeView(decorRoot);
                showing = false;
                dismissing = false;
                if (dismissListener != null) {
                    dismissListener.onDismiss(BasePickerView.this);
                }
            }
        });
    }

    private Animation loadInAnimation() {
        // true asks for the entry animation for the current gravity; loadOutAnimation passes false
        // for the exit.
        int resid = AnimationHelper.getAnimationResource(gravity, true);
        return AnimationUtils.loadAnimation(context, resid);
    }

    private Animation loadOutAnimation() {
        int resid = AnimationHelper.getAnimationResource(gravity, false);
        return AnimationUtils.loadAnimation(context, resid);
    }


    /**
     * Works on whichever root the mode built, so it must be called after initViews.
     */
    public void setFocusableInWindow(boolean focusable) {
        View realRoot = isDialogMode() ? dialogRoot : decorRoot;
        realRoot.setFocusable(focusable);
        realRoot.setFocusableInTouchMode(focusable);
        if (focusable) {
            realRoot.setOnKeyListener(keyListener);
        } else {
            realRoot.setOnKeyListener(null);
        }
    }

    /**
     * Dismisses on touch down and returns false, so the event still reaches other handlers.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dismiss();
            }
            return false;
        }
    };

    /**
     * 设置外部可点击
     */
    protected BasePickerView setTouchOutside(boolean cancelable) {
        // Overlay mode only; in dialog mode decorRoot is null and outside touches are handled by
        // dialogRoot's click listener and the Dialog's cancelable setting.
        if (decorRoot != null) {
            View outmost = decorRoot.findViewById(R.id.outmost_container);
            if (cancelable) {
                outmost.setOnTouchListener(touchListener);
            } else {
                outmost.setOnTouchListener(null);
            }
        }
        return this;
    }

    public void refreshCancelable() {
        // Affects only dialog mode; before initViews, and always in overlay mode, dialog is null
        // and nothing happens.
        if (dialog != null) {
            dialog.setCancelable(pickerOptions.cancelable);
        }
    }

    public View findView(int id) {
        // contentContainer exists only after initViews.
        return contentContainer.findViewById(id);
    }

    public void initDialog() {
        if (dialogRoot != null) {
            dialog = new Dialog(context, R.style.custom_dialog2);
            dialog.setCancelable(pickerOptions.cancelable);
            dialog.setContentView(dialogRoot);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.picker_view_scale_anim);
                window.setGravity(Gravity.CENTER);
            }
            // Fires however the Dialog closes (back key, outside touch or dismissDialog), so the
            // listener is told in each case.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dismissListener != null) {
                        dismissListener.onDismiss(BasePickerView.this);
                    }
                }
            });
        }
    }

    private void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


}
