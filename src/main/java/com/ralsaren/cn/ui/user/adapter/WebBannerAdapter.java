/*
 * Adapts a list of strings to banner rows, each inflated from item_with_draw_deposit with title,
 * type and card-number views. The row count follows the items list. bindHolder fills only the
 * card-number field, using the same formatted constant for every row.
 */
package com.ralsaren.cn.ui.user.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.recycleview.BannerLayout;
import com.ralsaren.cn.widget.BankCardNumEditText;

import java.util.List;

public class WebBannerAdapter extends RecyclerView.Adapter {

    private BannerLayout.OnBannerItemClickListener bannerClickListener;
    /**
     * Source of the row count. When it is null, getItemCount reports zero rows.
     */
    private List<String> items;

    public void setOnBannerItemClickListener(BannerLayout.OnBannerItemClickListener bannerItemClickListener) {
        this.bannerClickListener = bannerItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder returns only CardNumberViewHolder.
        bindHolder((CardNumberViewHolder) holder, position);
    }

    public CardNumberViewHolder createHolder(ViewGroup parent, int viewType) {
        return new CardNumberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_with_draw_deposit, parent, false));

    }

    public void bindHolder(CardNumberViewHolder holder, int position) {
        // The digits go through BankCardNumEditText.formatCardNumber before being set. Neither
        // position nor items is read here.
        String carNumber = holder.cardNumberEdit.formatCardNumber("1234567898745612");
        holder.cardNumberEdit.setText(carNumber);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * The title and type views are looked up but not written by bindHolder.
     */
    class CardNumberViewHolder extends RecyclerView.ViewHolder {
        BankCardNumEditText cardNumberEdit;
        TextView titleView;
        TextView typeView;

        CardNumberViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.tv_title);
            typeView = v.findViewById(R.id.bank_type);
            cardNumberEdit = v.findViewById(R.id.bank_card_number);
        }
    }
}
