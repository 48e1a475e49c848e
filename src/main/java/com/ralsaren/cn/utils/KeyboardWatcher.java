/*
 * Reports soft keyboard show and hide events by watching the height of the window's visible frame
 * on every global layout pass of the decor view. attach creates a watcher and sets its listener.
 * The first measured height becomes the baseline, and each later change larger than 200 px is
 * reported with the size of the change and becomes the new baseline.
 */
package com.ralsaren.cn.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardWatcher {
    private View decorView;
    int lastVisibleHeight;
    private SoftKeyBoardChangeListener listener;

    public KeyboardWatcher(final Activity activity){
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int h = r.height();
                System.out.println(""+h);
                // A lastVisibleHeight of 0 means there is no measurement yet, so the first pass
                // only records the baseline.
                if (lastVisibleHeight == 0){
                    lastVisibleHeight = h;
                    return;
                }
                if (lastVisibleHeight == h){
                    return;
                }
                // Changes of 200 px or less leave the baseline untouched, so small shifts add up
                // until the total exceeds 200. A drop from 1920 to 1100 reports
                // onKeyboardShown(820).
                if (lastVisibleHeight - h > 200){
                    if(listener != null){
                        listener.onKeyboardShown(lastVisibleHeight - h);
                    }
                    lastVisibleHeight = h;
                    return;
                }

                if(h - lastVisibleHeight > 200){

                    if(listener != null){
                        listener.onKeyboardHidden(h - lastVisibleHeight);
                    }
                    lastVisibleHeight = h;
                    return;
                }
            }
        });

    }

    private void setOnSoftKeyBoardChangeListener(SoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }

    public static void attach(Activity activity, SoftKeyBoardChangeListener listener) {
        KeyboardWatcher watcher = new KeyboardWatcher(activity);
        // The listener is set after the layout listener is registered; any change measured before
        // that updates the baseline without being reported.
        watcher.setOnSoftKeyBoardChangeListener(listener);
    }

    public interface SoftKeyBoardChangeListener {
        public void onKeyboardShown(int h);

        public void onKeyboardHidden(int h);
    }
}
