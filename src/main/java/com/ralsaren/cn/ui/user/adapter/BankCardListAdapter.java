/*
 * Renders a RecyclerView list of BankModel cards. onCreateViewHolder and onBindViewHolder forward
 * to createHolder and bindHolder, which inflate item_bank_card_list and pass the item at each
 * position to BankCardViewHolder.bindData. The holder looks up the bank name, icon, row background
 * and card background in one BankInfoMap, keyed by the model's bank number, and falls back to
 * fixed drawables for the images when no entry exists. Click and long-click events go to two
 * optional listeners set through the setters.
 */
package com.ralsaren.cn.ui.user.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.adapter.BaseViewHolder;
import com.ralsaren.cn.adapter.RecycleBaseAdapter;
import com.ralsaren.cn.bean.BankModel;
import com.ralsaren.cn.utils.BankInfoMap;

public class BankCardListAdapter extends RecycleBaseAdapter<BankModel, RecyclerView.ViewHolder> {
    /**
     * Read inside the holder's lambda only when an event fires, so a listener set after rows exist
     * still takes effect.
     */
    private ItemLongClickListener itemLongClickListener;
    private ItemClickListener itemClickListener;
    /**
     * A single lookup table for the adapter, shared by every holder. bindData reads four of its
     * maps with the same bank-number key.
     */
    private BankInfoMap bankResources = new BankInfoMap();

    public void setOnLongItemClickListener(ItemLongClickListener longItemClickListener) {
        this.itemLongClickListener = longItemClickListener;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    public BankCardViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new BankCardViewHolder(getInflater().inflate(R.layout.item_bank_card_list, parent, false));
    }

    public void bindHolder(@NonNull BankCardViewHolder holder, int position) {
        // getItem's result is cast to BankModel. The holder also stores this position for
        // long-click reporting.
        holder.bindData((BankModel) getItem(position), position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder returns only what createHolder builds, a
        // BankCardViewHolder; any other holder type would throw ClassCastException.
        bindHolder((BankCardViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class BankCardViewHolder extends BaseViewHolder<BankModel> {
        private ImageView bankBackground;
        private ImageView bankIcon;
        private TextView bankName;
        private TextView bankType;
        private TextView cardNumber;
        private TextView defaultTag;
        private View itemLayout;
        /**
         * Holds the position from the last bindData call and is used only by the long-click
         * handler. Unlike getLayoutPosition(), it is not refreshed when items move without a
         * rebind.
         */
        private int position;

        public BankCardViewHolder(View itemView) {
            super(itemView);
            bankName = itemView.findViewById(R.id.tv_title);
            bankType = itemView.findViewById(R.id.bank_type);
            cardNumber = itemView.findViewById(R.id.bank_card_number);
            bankIcon = itemView.findViewById(R.id.iv_icon);
            bankBackground = itemView.findViewById(R.id.iv_bg);
            itemLayout = itemView.findViewById(R.id.item_layout);
            defaultTag = itemView.findViewById(R.id.default_tv);
            // Long click reports the bound position and its model; the event is consumed when a
            // listener is set, so the row's click does not also fire for the same gesture.
            itemView.setOnLongClickListener(v -> {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(position, (BankModel) getItem(position));
                }
                return itemLongClickListener != null;
            });
            // A click reports getLayoutPosition() at the time of the click, not the stored
            // position, and passes no model, so the listener must fetch the item itself.
            itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(getLayoutPosition());
                }
            });
        }

        @Override
        public void bindData(BankModel data, int position) {
            this.position = position;
            // The map is queried twice, once for the null check and once for the value. When there
            // is no entry for the bank number, the row uses icon_bank_item_red_bg.
            int layoutBackground = bankResources.getItemBackgroundMap().get(data.getBankNumber()) == null ? R.mipmap.icon_bank_item_red_bg : (Integer) bankResources.getItemBackgroundMap().get(data.getBankNumber());
            itemLayout.setBackgroundResource(layoutBackground);
            // The name uses the same key but has no fallback, so an unknown bank number passes
            // null to setText.
            bankName.setText((CharSequence) bankResources.getBankNameMap().get(data.getBankNumber()));
            // Every row shows the same card-type label, whatever the model holds.
            bankType.setText(R.string.text_savings_deposit_card);
            // Only an isDefault value of exactly 1 shows the tag. Any other value clears the text,
            // which keeps a reused holder from showing the previous row's tag.
            if (data.getIsDefault() == 1) {
                defaultTag.setText(R.string.default_text);
            } else {
                defaultTag.setText("");
            }
            // only the last four digits of the card are shown
            if (data.getCardNumber() != null && data.getCardNumber().length() > 4) {
                // With a 16-character number such as "1111222233334444", substring(12) gives
                // "4444". A null number, or one of four characters or fewer, takes the else branch
                // and shows nothing.
                int length = data.getCardNumber().length();
                cardNumber.setText(data.getCardNumber().substring(length - 4));
            } else {
                cardNumber.setText("");
            }

            // The icon and card background follow the same lookup-then-fallback pattern as the row
            // background, defaulting to icon_hxbank and icon_hx_bank_bg.
            bankIcon.setImageResource(bankResources.getBankIconMap().get(data.getBankNumber()) == null ? R.mipmap.icon_hxbank : (Integer) bankResources.getBankIconMap().get(data.getBankNumber()));
            bankBackground.setImageResource(bankResources.getCardBackgroundMap().get(data.getBankNumber()) == null ? R.mipmap.icon_hx_bank_bg : (Integer) bankResources.getCardBackgroundMap().get(data.getBankNumber()));
        }
    }

    /**
     * Receives the position stored at bind time together with the model at that position.
     */
    public interface ItemLongClickListener {
        void onItemLongClick(int position, BankModel bankModel);
    }

    /**
     * Receives only the layout position of the tapped row.
     */
    public interface ItemClickListener {
        void onItemClick(int layoutPosition);
    }
}
