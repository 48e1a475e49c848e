/*
 * OptionsPickerBuilder stores an instance in PickerOptions.optionsListener for its picker.
 */
package com.ralsaren.cn.wheelview.callback;

import android.view.View;

/**
 * 确定时回调三个滚轮的选中项
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
