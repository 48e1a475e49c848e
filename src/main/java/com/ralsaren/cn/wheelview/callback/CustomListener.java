/*
 * PickerOptions keeps an instance of this in its layoutCallback field.
 */
package com.ralsaren.cn.wheelview.callback;

import android.view.View;

/**
 * 自定义布局加载后回调，由调用方绑定自己的按钮
 */
public interface CustomListener {
    void customLayout(View v);
}
