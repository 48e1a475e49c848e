/*
 * Shows a selectable list of BankModel entries, each row a bank name next to a checkbox mirroring
 * the model's check flag. createHolder and bindHolder do the work behind onCreateViewHolder and
 * onBindViewHolder: they inflate item_view_bank_info and pass the item at each position to
 * BankInfoViewHolder.bindData. Taps and long presses report getLayoutPosition() to two optional
 * listeners. The item count is the size of getItems().
 */
package com.ralsaren.cn.ui.user.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.adapter.BaseViewHolder;
import com.ralsaren.cn.adapter.RecycleBaseAdapter;
import com.ralsaren.cn.bean.BankModel;

public class BankInfoListAdapter extends RecycleBaseAdapter {
    private ItemLongClickListener itemLongClickListener;
    /**
     * Both listeners are read inside the row lambdas when an event fires, so they can be set or
     * replaced after holders already exist.
     */
    private ItemClickListener itemClickListener;

    public void setOnLongItemClickListener(ItemLongClickListener longItemClickListener) {
        this.itemLongClickListener = longItemClickListener;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    public BankInfoViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new BankInfoViewHolder(getInflater().inflate(R.layout.item_view_bank_info, parent, false));
    }

    public void bindHolder(@NonNull BankInfoViewHolder holder, int position) {
        // The cast is needed because this adapter extends RecycleBaseAdapter without type
        // arguments.
        BankModel bankModel = (BankModel) getItem(position);
        holder.bindData(bankModel, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place holders are created, and it always
        // returns BankInfoViewHolder.
        bindHolder((BankInfoViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    class BankInfoViewHolder extends BaseViewHolder<BankModel> {
        private  TextView nameView;
        private CheckBox chooseBox;

        public BankInfoViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_bank_title);
            chooseBox = itemView.findViewById(R.id.cb_bank_choose);
            // The long click is consumed only when a listener handles it; otherwise the view's
            // own long-click handling still runs.
            itemView.setOnLongClickListener(v -> {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(getLayoutPosition());
                    return true;
                }
                return false;
            });
            itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(getLayoutPosition());
                }
            });
        }

        @Override
        public void bindData(BankModel data, int position) {
            nameView.setText(data.getName());
            // The checkbox is set from isCheck() on every bind, so a recycled row never keeps
            // another item's state. This holder never writes the box's state back to the model.
            chooseBox.setChecked(data.isCheck());
        }
    }

    public interface ItemLongClickListener {
        /**
         * Receives only the layout position. The card list's long-click listener, by contrast,
         * also receives the model.
         */
        void onItemLongClick(int position);
    }

    public interface ItemClickListener {
        void onItemClick(int layoutPosition);
    }
}
