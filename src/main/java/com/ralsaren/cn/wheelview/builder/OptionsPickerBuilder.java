/*
 * Collects settings into one PickerOptions that starts from its defaults plus the given listener.
 * build hands that options object to a new OptionsPickerView.
 */
package com.ralsaren.cn.wheelview.builder;

import android.content.Context;

import com.ralsaren.cn.wheelview.OptionsPickerView;
import com.ralsaren.cn.wheelview.callback.OnOptionsSelectListener;
import com.ralsaren.cn.wheelview.config.PickerOptions;

/**
 * 天/时/分选择器的 builder，每个 setter 写一项配置并返回自身
 */
public class OptionsPickerBuilder {

    private final PickerOptions pickerOptions;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        pickerOptions = new PickerOptions(context);
        pickerOptions.optionsListener = listener;
    }

    public OptionsPickerBuilder setCancelable(boolean cancelable) {
        pickerOptions.cancelable = cancelable;
        return this;
    }

    /**
     * 天、时、分三个滚轮是否显示，长度必须为 3
     */
    public OptionsPickerBuilder setTypeFlags(boolean[] type) {
        pickerOptions.type = type;
        return this;
    }

    /**
     * Every call creates a new view and passes it the same PickerOptions instance.
     */
    public <T> OptionsPickerView build() {
        return new OptionsPickerView(pickerOptions);
    }
}
