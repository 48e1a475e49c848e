package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.support.annotation.ColorInt;

import com.bigkoo.pickerview.d.c;
import com.bigkoo.pickerview.d.d;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * Fluent builder over one options object; each setter writes one field and returns this.
 */
public class OptionsPickerBuilder {

    private com.bigkoo.pickerview.c.a_2 mPickerOptions;

    /**
     * The listener is called on submit with the three selected wheel indexes.
     */
    public OptionsPickerBuilder(Context context, d listener) {
        mPickerOptions = new com.bigkoo.pickerview.c.a_2(1);
        mPickerOptions.x = context;
        mPickerOptions.a = listener;
    }

    public OptionsPickerBuilder setSubmitText(String textContentConfirm) {
        mPickerOptions.y = textContentConfirm;
        return this;
    }

    public OptionsPickerBuilder setCancelText(String textContentCancel) {
        mPickerOptions.z = textContentCancel;
        return this;
    }

    /**
     * res is inflated in both cases, but with a non-null customListener the default title and
     * buttons are not looked up, so a custom layout needs only the optionspicker container.
     */
    public OptionsPickerBuilder setLayoutRes(int res, com.bigkoo.pickerview.d.a_2 customListener) {
        mPickerOptions.u = res;
        mPickerOptions.d = customListener;
        return this;
    }

    public OptionsPickerBuilder setBgColor(int bgColorWheel) {
        mPickerOptions.E = bgColorWheel;
        return this;
    }

    public OptionsPickerBuilder setItemsVisibleCount(int itemsVisibleCount) {
        mPickerOptions.I = itemsVisibleCount;
        return this;
    }

    public OptionsPickerBuilder setLineSpacing(float lineSpacing) {
        mPickerOptions.N = lineSpacing;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(@ColorInt int dividerColor) {
        mPickerOptions.L = dividerColor;
        return this;
    }

    public OptionsPickerBuilder setTextColorOut(int textColorOut) {
        mPickerOptions.K = textColorOut;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(@ColorInt int textColorCenter) {
        mPickerOptions.J = textColorCenter;
        return this;
    }

    /**
     * The flags apply to the first, second and third wheel, in that order.
     */
    public OptionsPickerBuilder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        mPickerOptions.n = cyclic1;
        mPickerOptions.o = cyclic2;
        mPickerOptions.p = cyclic3;
        return this;
    }

    public OptionsPickerBuilder setTextXOffset(int xoffset) {
        mPickerOptions.T = xoffset;
        return this;
    }

    public OptionsPickerBuilder setOptionsSelectChangeListener(c listener) {
        mPickerOptions.c = listener;
        return this;
    }

    /**
     * Every build() passes the same options object, so setters called later also reach views built
     * earlier.
     */
    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(mPickerOptions);
    }
}
