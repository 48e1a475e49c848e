/*
 * TimePickerView calls it on submit with getSelectedDate().getTime() and the submit button.
 */
package com.ralsaren.cn.wheelview.callback;

import android.view.View;

import java.util.Date;

/**
 * 确定时回调选中的时间和被点击的按钮
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
