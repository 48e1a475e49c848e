package com.ralsaren.cn.wheelview.callback;

/**
 * 滚轮停在某一项时回调
 */
public interface OnItemSelectedListener extends com.contrarywind.listener.OnItemSelectedListener {
}
