/*
 * Shows a list of strings as one-line titles in a RecyclerView and reports taps and long presses
 * on a row to optional listeners. Rows come from the base adapter's data list. Every view type
 * gets the same row layout. Each holder reads the listener fields when an event fires, so
 * listeners set after rows exist still receive events.
 */
package com.ralsaren.cn.ui.home.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.adapter.BaseViewHolder;
import com.ralsaren.cn.adapter.RecycleBaseAdapter;

public class DrawerLayoutAdapter extends RecycleBaseAdapter {
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds TitleViewHolder instances.
        bindItemViewHolder((TitleViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout.
        return createItemViewHolder(parent, viewType);
    }

    class TitleViewHolder extends BaseViewHolder<String> {

        private TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
            // Returning false leaves the long press unconsumed, so Android may still deliver a
            // click when the touch ends.
            itemView.setOnLongClickListener(v -> {
                if (longClickListener != null) {
                    // getLayoutPosition can be RecyclerView.NO_POSITION (-1) while a layout change
                    // is pending, and that value is passed on unchanged.
                    longClickListener.onItemLongClick(getLayoutPosition());
                }
                return false;
            });
            itemView.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onItemClick(getLayoutPosition());
                }
            });
        }

        @Override
        public void bindData(String item, int position) {
            titleView.setText(item);
        }
    }

    private OnItemLongClickListener longClickListener;
    private OnItemClickListener clickListener;

    public void setOnLongItemClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public int getItemCount() {
        // The count and getItem both read the base class's data list, so they stay in step.
        return getDataList().size();
    }

    @NonNull
    public TitleViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TitleViewHolder(getInflater().inflate(R.layout.item_drawer_layout_list, parent, false));
    }

    public void bindItemViewHolder(@NonNull TitleViewHolder viewHolder, int position) {
        // Each item in the data list must be a String, or this cast throws ClassCastException.
        viewHolder.bindData((String) getItem(position), position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
