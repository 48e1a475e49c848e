/*
 * The argument is typed Object, so listeners must cast it themselves.
 */
package com.ralsaren.cn.wheelview.callback;

/**
 * 选择器消失时回调，参数是消失的选择器
 */
public interface DismissListener {
    void onDismiss(Object o);
}
