/*
 * Abstract screen part that supplies its layout resource ID and can optionally bind a click
 * listener.
 */
package com.base.library.main.mvp.view;

import android.view.View;

public abstract class BaseView {

    /**
     * 获取布局文件的ID
     */
    public abstract int getLayoutID();

    /**
     * 绑定点击事件
     */
    public void bindClickListener(View.OnClickListener listener) {
    }
}
