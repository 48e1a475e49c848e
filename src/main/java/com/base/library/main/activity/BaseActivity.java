/*
 * Base MVP activity that hides the soft keyboard when a touch goes down outside the focused
 * EditText, then dispatches the touch as usual.
 */
package com.base.library.main.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.base.library.main.mvp.view.BaseView;

/**
 * MVP模式封装基类框架
 * */
public abstract class BaseActivity<V extends BaseView> extends LifeActivity<V> {

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (shouldHideKeyboard(view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Reached for non-down events the window did not consume, keeping the window-first,
        // then-activity order.
        return onTouchEvent(ev);
    }

    /**
     * True only for an EditText touched outside its window bounds; edges count as outside.
     * Example: at (100, 200) sized 300x50 it spans x 100-400 and y 200-250, so a touch at (50,
     * 220) gives true.
     */
    protected boolean shouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
}
