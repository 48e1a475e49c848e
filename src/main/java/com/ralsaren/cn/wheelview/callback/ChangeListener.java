/*
 * Carries no arguments, so the callback itself reports no selected values.
 */
package com.ralsaren.cn.wheelview.callback;

/**
 * 任一滚轮停下时回调
 */
public interface ChangeListener {
    void onChanged();
}
