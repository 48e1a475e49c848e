/*
 * Callback through which selection state for a global position and text to show are reported.
 */
package com.ralsaren.cn.select.table;

import android.support.annotation.NonNull;

public interface TableCallback {
    void setSelected(boolean isSelected, int globalPosition);

    void showText(@NonNull CharSequence text);
}
