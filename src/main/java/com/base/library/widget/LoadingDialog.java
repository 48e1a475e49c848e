/*
 * Builds a modal loading dialog. The builder collects the message and cancel behaviour, then
 * create() inflates the loading layout, fills in or hides its tip text, and applies the cancel
 * flags to a dialog that uses the Loading style.
 */
package com.base.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.base.library.R;

/**
 * 自定基础弹框
 */

public class LoadingDialog extends Dialog {
    /**
     * Takes the theme at construction; create() always passes R.style.Loading here.
     */
    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class LoadingDialogBuilder {
        private Context context;
        /**
         * When true the tip view shows the message; when false it is set to GONE so it takes no
         * space in the layout.
         */
        private boolean showMessage = true;
        /**
         * By default the back key does not cancel but a touch outside does; create() applies both
         * values to the dialog.
         */
        private boolean cancelable = false;
        private boolean canceledOnTouchOutside = true;
        private String message;



        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * 设置提示信息
         */
        public LoadingDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }


        /**
         * 设置是否可以按返回键取消
         */
        public LoadingDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
        /**
         * 设置是否可以点击外部取消
         */
        public LoadingDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * 创建自定弹框
         */
        public LoadingDialog create() {
            // The same builder context both inflates the layout and owns the dialog.
            LayoutInflater inflater = LayoutInflater.from(context);
            // 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
            View view = inflater.inflate(R.layout.app_dialog_loading, null);
            // 实例化自定义Dialog样式
            LoadingDialog dialog = new LoadingDialog(context, R.style.Loading);
            // 获取自定义Dialog布局中的控件
            CustomTextView tipTextView = (CustomTextView) view.findViewById(R.id.tipTextView);
            // With the default showMessage of true and no setMessage call, message is still null
            // and is passed to setText unchanged.
            if (showMessage) {
                tipTextView.setText(message);
            } else {
                tipTextView.setVisibility(View.GONE);
            }
            // Each create() call inflates a fresh view and makes a new dialog, so two calls give
            // two independent dialogs that share the builder's settings.
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }

    }
}
