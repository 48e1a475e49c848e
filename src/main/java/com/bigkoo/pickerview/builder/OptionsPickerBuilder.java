/*
 * Fluent builder for an options picker. Each setter writes one or more fields of a single
 * PickerOptions created in the constructor and returns the builder for chaining. build() hands
 * that same options object to a new OptionsPickerView, which reads it while setting up its views.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.support.annotation.ColorInt;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {

    private PickerOptions mPickerOptions;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        // The options are typed as an options picker up front, and the context and the listener
        // that receives the chosen indices are taken here rather than through setters.
        mPickerOptions = new PickerOptions(PickerOptions.TYPE_PICKER_OPTIONS);
        mPickerOptions.context = context;
        mPickerOptions.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setSubmitText(String textContentConfirm) {
        mPickerOptions.textContentConfirm = textContentConfirm;
        return this;
    }

    public OptionsPickerBuilder setCancelText(String textContentCancel) {
        mPickerOptions.textContentCancel = textContentCancel;
        return this;
    }

    public OptionsPickerBuilder setLayoutRes(int res, CustomListener customListener) {
        // A non-null customListener makes OptionsPickerView pass the inflated layout to the
        // listener instead of wiring its own title bar; either way the layout must contain a view
        // with id optionspicker.
        mPickerOptions.layoutRes = res;
        mPickerOptions.customListener = customListener;
        return this;
    }

    public OptionsPickerBuilder setBgColor(int bgColorWheel) {
        mPickerOptions.bgColorWheel = bgColorWheel;
        return this;
    }

    public OptionsPickerBuilder setItemsVisibleCount(int itemsVisibleCount) {
        mPickerOptions.itemsVisibleCount = itemsVisibleCount;
        return this;
    }

    public OptionsPickerBuilder setLineSpacing(float lineSpacing) {
        // Stored as lineSpacingMultiplier, which OptionsPickerView passes to the wheels.
        mPickerOptions.lineSpacingMultiplier = lineSpacing;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(@ColorInt int dividerColor) {
        mPickerOptions.dividerColor = dividerColor;
        return this;
    }

    public OptionsPickerBuilder setTextColorOut(int textColorOut) {
        mPickerOptions.textColorOut = textColorOut;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(@ColorInt int textColorCenter) {
        mPickerOptions.textColorCenter = textColorCenter;
        return this;
    }

    public OptionsPickerBuilder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        // One flag per wheel, in the order first, second, third.
        mPickerOptions.cyclic1 = cyclic1;
        mPickerOptions.cyclic2 = cyclic2;
        mPickerOptions.cyclic3 = cyclic3;
        return this;
    }

    public OptionsPickerBuilder setTextXOffset(int xoffset) {
        // This one offset is applied to the wheels first; the view then also applies the per-wheel
        // offsets xOffsetOne to xOffsetThree.
        mPickerOptions.textXOffset = xoffset;
        return this;
    }

    public OptionsPickerBuilder setOptionsSelectChangeListener(OnOptionsSelectChangeListener listener) {
        mPickerOptions.optionsSelectChangeListener = listener;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        // The view keeps this same PickerOptions instance rather than a copy, and most settings
        // take effect only in its constructor, so set them before build(). Each build() call
        // creates a new view that shares these options with any earlier one.
        return new OptionsPickerView<>(mPickerOptions);
    }
}
