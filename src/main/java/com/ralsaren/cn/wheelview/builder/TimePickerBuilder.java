/*
 * Fills a PickerOptions with the time listener and a six-entry type array that shows year, month
 * and day and hides hour, minute and second, then passes it to TimePickerView.
 */
package com.ralsaren.cn.wheelview.builder;

import android.content.Context;

import com.ralsaren.cn.wheelview.TimePickerView;
import com.ralsaren.cn.wheelview.callback.OnTimeSelectListener;
import com.ralsaren.cn.wheelview.config.PickerOptions;

/**
 * 时间选择器的 builder
 */
public class TimePickerBuilder {

    private final PickerOptions pickerOptions;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        pickerOptions = new PickerOptions(context);
        pickerOptions.timeSelectListener = listener;
        pickerOptions.type = new boolean[]{true, true, true, false, false, false};
    }

    /**
     * 年、月、日、时、分、秒六个滚轮是否显示，长度必须为 6
     */
    public TimePickerBuilder setType(boolean[] type) {
        // The array is stored as given, and TimePickerView hides any wheel past its end.
        pickerOptions.type = type;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(pickerOptions);
    }
}
