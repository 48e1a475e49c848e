/*
 * Generic ViewHolder base whose bind, bindData and setData overloads are all empty. Calling one
 * that a subclass has not overridden does nothing, and which overload runs depends only on the
 * adapter.
 */
package com.ralsaren.cn.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项ViewHolder基类；子类按需要重写其中一个绑定方法，由自己的适配器调用
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(T model, int position) {
    }

    /**
     * 一行显示三项时使用
     */
    public void bind(T item1, T item2, T item3, int position) {
    }

    public void bindData(T model, int position) {
    }

    public void bindData(T model) {
    }

    public void setData(T data, int position) {
    }

    public void bind(T model) {
    }
}
