/*
 * Shows a list of space files in a RecyclerView, each row with a name, a rounded thumbnail and a
 * check mark that reflects the item's selection flag. onCreateViewHolder and onBindViewHolder
 * delegate to createItemHolder and bindItemHolder, which inflate the row layout and hand the
 * SpaceModel at that position to the holder. Taps and long presses on a row are forwarded by
 * position to whichever listeners were last set. Both listeners are optional and are read when
 * each event fires, so they can be set or replaced after rows exist.
 */
package com.ralsaren.cn.ui.space.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.adapter.BaseViewHolder;
import com.ralsaren.cn.adapter.RecycleBaseAdapter;
import com.ralsaren.cn.bean.SpaceModel;
import com.ralsaren.cn.utils.ImageLoadUtils;
import com.ralsaren.cn.widget.MiddleEllipsizingView;
import com.ralsaren.cn.widget.RoundedCornersTransform;

public class FileListAdapter extends RecycleBaseAdapter {

    /**
     * Null until set. It is checked on every long press, and whether it is null also decides if
     * the press is consumed.
     */
    private FileListAdapter.OnLongItemClickListener onLongItemClickListener;
    private FileListAdapter.OnItemClickListener onItemClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates FileItemViewHolder instances.
        bindItemHolder((FileListAdapter.FileItemViewHolder) holder, position);
    }


    public void setOnLongItemClickListener(FileListAdapter.OnLongItemClickListener onLongItemClickListener) {
        this.onLongItemClickListener = onLongItemClickListener;
    }

    public void setOnItemClickListener(FileListAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the base adapter's data list, so that list must not be
        // null.
        return getDataList().size();
    }

    @NonNull
    public FileListAdapter.FileItemViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileListAdapter.FileItemViewHolder(getInflater().inflate(R.layout.item_private_space_file_list, parent, false));
    }

    public void bindItemHolder(@NonNull FileListAdapter.FileItemViewHolder fileItemViewHolder, int position) {
        // Entries are cast to SpaceModel, so the data list is expected to hold only SpaceModel
        // items.
        fileItemViewHolder.bindData((SpaceModel) getItem(position), position);
    }

    /**
     * This is a non-static inner class so its click lambdas can read the adapter's current
     * listener fields.
     */
    class FileItemViewHolder extends BaseViewHolder<SpaceModel> {
        private MiddleEllipsizingView fileNameView;
        private TextView extraTextView;
        private ImageView thumbnailView;
        private ImageView checkView;

        public FileItemViewHolder(View itemView) {
            super(itemView);
            fileNameView = itemView.findViewById(R.id.file_name_view);
            extraTextView = itemView.findViewById(R.id.extra_text_view);
            thumbnailView = itemView.findViewById(R.id.thumbnail_view);
            checkView = itemView.findViewById(R.id.iv_choose_checked);
            itemView.setOnLongClickListener(v -> {
                if (onLongItemClickListener != null) {
                    // getLayoutPosition gives the position from the last layout pass, which can
                    // lag behind the adapter data while updates are pending.
                    onLongItemClickListener.onLongItemClick(getLayoutPosition());
                }
                // The long press is consumed when a long-click listener handled it, so the normal
                // click handling does not also run afterwards.
                return onLongItemClickListener != null;
            });

            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(getLayoutPosition());
                }
            });
        }

        @Override

        public void bindData(SpaceModel bean, int currentPosition) {
            // Every bind hides the extra text and shows the check mark, so a recycled row does not
            // keep visibility from its previous item.
            extraTextView.setVisibility(View.GONE);
            checkView.setVisibility(View.VISIBLE);
            fileNameView.setText(bean.getFileName());

            checkView.setSelected(bean.isCheck());
            // The thumbnail is loaded from the item's image path with a 5.0 corner radius on all
            // four corners.
            ImageLoadUtils.loadImage(bean.getImagePath(), thumbnailView, 5.0F, RoundedCornersTransform.CornerType.ALL);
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
