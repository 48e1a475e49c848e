/*
 * Keeps the items in one ArrayList and serves count and lookups from it. Replacing, appending and
 * removing items each send a matching notify call. The many setData/addData-style methods and list
 * getters all reach those two operations and that one list. Every getter returns the live list
 * itself, so edits made through it need their own notify call.
 */
package com.ralsaren.cn.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表，提供刷新、追加、删除
 */
public abstract class RecycleBaseAdapter<D, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected ArrayList<D> dataArrayList = new ArrayList<>();

    /**
     * 依附到RecyclerView时由其上下文创建
     */
    protected LayoutInflater layoutInflater;

    private boolean loading;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Taken from the RecyclerView's context, so getLayoutInflater and getInflater return null
        // before the adapter is attached.
        layoutInflater = LayoutInflater.from(recyclerView.getContext());
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    public LayoutInflater getInflater() {
        return layoutInflater;
    }

    @Override
    public int getItemCount() {
        return dataArrayList.size();
    }

    /**
     * 越界时返回null
     */
    public D getItem(int position) {
        if (position < 0 || position >= dataArrayList.size()) {
            return null;
        }
        return dataArrayList.get(position);
    }

    public ArrayList<D> getDataArrayList() {
        return dataArrayList;
    }

    public ArrayList<D> getData() {
        return dataArrayList;
    }

    public ArrayList<D> getDataList() {
        return dataArrayList;
    }

    public ArrayList<D> getItems() {
        return dataArrayList;
    }

    /**
     * @param isRefresh true时先清空再加入，false时追加到末尾
     */
    public void setData(List<? extends D> list, boolean isRefresh) {
        // With isRefresh true and a null list, the adapter ends up empty; with false and null,
        // only notifyDataSetChanged runs.
        if (isRefresh) {
            dataArrayList.clear();
        }
        if (list != null) {
            dataArrayList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 替换全部数据
     */
    public void setData(List<? extends D> list) {
        setData(list, true);
    }

    public void setDataList(List<? extends D> list, boolean isRefresh) {
        setData(list, isRefresh);
    }

    public void setList(List<? extends D> list, boolean isRefresh) {
        setData(list, isRefresh);
    }

    public void refreshData(List<? extends D> list, boolean isRefresh) {
        setData(list, isRefresh);
    }

    /**
     * addData(list, true) clears first, the same as setData; only the one-argument addData always
     * appends.
     */
    public void addData(List<? extends D> list, boolean isRefresh) {
        setData(list, isRefresh);
    }

    public void updateData(List<? extends D> list, boolean isRefresh) {
        setData(list, isRefresh);
    }

    /**
     * 追加到末尾
     */
    public void addData(List<? extends D> list) {
        setData(list, false);
    }

    /**
     * 删除一项；越界时不处理
     */
    public void removeItem(int position) {
        if (position < 0 || position >= dataArrayList.size()) {
            return;
        }
        dataArrayList.remove(position);
        notifyItemRemoved(position);
        // Rebinds the items after the removed one, whose positions each dropped by one. For
        // example, removing position 1 of 5 leaves 4 items and rebinds positions 1 to 3.
        notifyItemRangeChanged(position, dataArrayList.size() - position);
    }

    /**
     * 是否正在加载数据
     */
    public void setLoading(boolean loading) {
        // Only stored; this class never reads the flag itself, so callers set and check it around
        // their own loads.
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}
