/*
 * Lists the members of a shared space in a RecyclerView, one row per MemberBean with an avatar and
 * a nickname. The RecyclerView callbacks pass through createItemHolder and bindItemHolder, which
 * inflate item_remember_list and bind the member at that position. Row taps and long presses
 * report the row position to the optional listeners held by the adapter, which are read each time
 * an event fires. When a member has no usable image URL, a fixed fallback image is loaded instead,
 * so every row requests some avatar.
 */
package com.ralsaren.cn.ui.space.adapter;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.adapter.BaseViewHolder;
import com.ralsaren.cn.adapter.RecycleBaseAdapter;
import com.ralsaren.cn.bean.MemberBean;
import com.ralsaren.cn.utils.AppUtils;
import com.ralsaren.cn.utils.ImageLoadUtils;

/**
 * description:共享空间内成员显示
 */
public class RememberAdapter extends RecycleBaseAdapter {
    /**
     * Optional. Each is null until its setter runs, and the holder's handlers skip the call while
     * null.
     */
    private OnLongItemClickListener onLongItemClickListener;
    private OnItemClickListener onItemClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder is the only source of holders here.
        bindItemHolder((RememberAdapter.RememberViewHolder) holder, position);
    }


    public void setOnLongItemClickListener(OnLongItemClickListener onLongItemClickListener) {
        this.onLongItemClickListener = onLongItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // The count mirrors the base adapter's data list, which therefore must be non-null.
        return getDataList().size();
    }

    @NonNull
    public RememberAdapter.RememberViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        return new RememberAdapter.RememberViewHolder(getInflater().inflate(R.layout.item_remember_list, parent, false));
    }

    public void bindItemHolder(@NonNull RememberAdapter.RememberViewHolder rememberViewHolder, int position) {
        // Entries in the data list are cast to MemberBean, so it must hold only members.
        rememberViewHolder.bindData((MemberBean) getItem(position), position);
    }

    class RememberViewHolder extends BaseViewHolder<MemberBean> {

        private TextView nicknameView;
        private ImageView headerImageView;
        private ConstraintLayout spaceLayout;
        public RememberViewHolder(View itemView) {
            super(itemView);
            headerImageView = itemView.findViewById(R.id.iv_remember_header_pic);
            nicknameView = itemView.findViewById(R.id.tv_remember_nickname);
            spaceLayout = itemView.findViewById(R.id.constraint_space_remember);
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onLongItemClickListener != null) {
                        // getLayoutPosition reflects the last layout pass and can differ from the
                        // adapter data while changes are pending.
                        onLongItemClickListener.onLongItemClick(getLayoutPosition());
                    }
                    // Returns false whether or not a listener ran, so the long press is never
                    // reported to the view system as consumed.
                    return false;
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }

        @Override
        public void bindData(MemberBean bean, int currentPosition) {
            // CommonHelper.isNotEmpty chooses between the member's own image URL and the fixed
            // fallback below.
            if (AppUtils.CommonHelper.isNotEmpty(bean.getImgUrl())) {
                ImageLoadUtils.loadImage(bean.getImgUrl(), this.headerImageView);
            } else {
                // This fallback avatar is used for every member whose image URL fails the
                // emptiness check.
                ImageLoadUtils.loadImage("http://www.51pptmoban.com/d/file/2014/01/23/f03220aa5cc066bea0d4d2d355365f18.jpg", this.headerImageView);
            }


            // The nickname is set on every bind, so a recycled row does not keep a previous
            // member's name.
            this.nicknameView.setText(bean.getNickName());
        }
    }

    public interface OnItemClickListener {
        /**
         * 条目点击事件
         *
         * @param position 选中条目位置
         */
        void onItemClick(int position);
    }

    public interface OnLongItemClickListener {
        void onLongItemClick(int position);
    }
}
