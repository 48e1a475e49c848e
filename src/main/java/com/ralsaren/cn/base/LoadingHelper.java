/*
 * Keeps one lazily built progress dialog per helper. The first show call builds a spinner above a
 * white message view on a translucent dark background. Later calls reuse that dialog and only
 * replace the text and the cancel behaviour. hide and isShowing both work when the dialog was
 * never built.
 */
package com.ralsaren.cn.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中弹框：一个界面同时只有一个，再次显示时更新提示文字
 */
class LoadingHelper {

    private final Context context;
    private Dialog dialog;
    private TextView messageView;

    LoadingHelper(Context context) {
        this.context = context;
    }

    /**
     * @param message    提示文字，为空时不显示
     * @param cancelable 是否可以按返回键或点击外部取消
     */
    void show(String message, boolean cancelable) {
        // The dialog and messageView are created together, so whenever dialog is non-null
        // messageView is too. The text update below relies on that.
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            // Converts 16 dp to pixels for the screen density, e.g. 32 px at a density of 2.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    context.getResources().getDisplayMetrics());
            content.setPadding(padding, padding, padding, padding);
            content.addView(new ProgressBar(context));
            messageView = new TextView(context);
            messageView.setTextColor(Color.WHITE);
            content.addView(messageView);
            dialog.setContentView(content);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
            }
        }
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? TextView.GONE : TextView.VISIBLE);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        // Calling show while the dialog is visible only refreshes its text and flags.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
