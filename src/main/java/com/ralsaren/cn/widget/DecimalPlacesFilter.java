package com.ralsaren.cn.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入：最多两位小数，开头输入小数点时补 0
 */
public class DecimalPlacesFilter implements InputFilter {

    private static final int DECIMAL_DIGITS = 2;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        // The text as it would read after this edit; all checks run on the whole result.
        String result = dest.subSequence(0, dstart) + input + dest.subSequence(dend, dest.length());
        if (result.equals(".")) {
            // A lone "." is replaced by "0.".
            return "0.";
        }
        int dot = result.indexOf('.');
        if (dot >= 0) {
            if (result.indexOf('.', dot + 1) >= 0) {
                // 只允许一个小数点
                return "";
            }
            // e.g. "12.34" plus "5" gives 3 decimals, so the input is dropped.
            if (result.length() - dot - 1 > DECIMAL_DIGITS) {
                return "";
            }
        }
        return null;
    }
}
