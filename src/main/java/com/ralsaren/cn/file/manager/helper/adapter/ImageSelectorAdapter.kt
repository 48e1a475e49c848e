/*
 * Shows images in a grid whose cells either open the image or toggle its selection. The context,
 * selection limit, single mode and space size go on to FileBaseAdapter. Each cell's check mark is
 * read back on every bind from the hosting FileSelectorActivity through isPathSelected, so the
 * rows keep no selection state of their own.
 */
package com.ralsaren.cn.file.manager.helper.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.file.manager.helper.model.FileModel
import com.ralsaren.cn.file.manager.helper.ui.FileSelectorActivity

class ImageSelectorAdapter(context: Activity?,
                           mMaxCount: Int,
                           isSingle: Boolean,
                           val isViewImage: Boolean,
                           spaceSize: Long)
    : FileBaseAdapter<FileModel, RecyclerView.ViewHolder>(context,
        mMaxCount,
        isSingle,
        spaceSize) {
    /**
     * Called only on an image tap when isViewImage is true. Otherwise that tap toggles the
     * selection, and the select icon toggles it in both modes.
     */
    var fileClickListener: ((FileModel, Int) -> Unit)? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(holder as BaseViewHolder<FileModel>, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<FileModel> {
        val view = layoutInflater.inflate(R.layout.item_image_selector, parent, false)
        return ViewHolder(view)
    }

    fun bindItemViewHolder(holder: BaseViewHolder<FileModel>, position: Int) {
        holder.bindData(getItem(position), position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<FileModel>(itemView) {
        private val imageView = itemView.findViewById<ImageView>(R.id.ivImage)
        private val selectView = itemView.findViewById<ImageView>(R.id.ivSelect)

        init {
            imageView.setOnClickListener {
                if (isViewImage) {
                    fileClickListener?.invoke(getItem(adapterPosition), adapterPosition)
                } else {
                    toggleSelection(selectView, getItem(adapterPosition), adapterPosition)
                }
            }

            selectView.setOnClickListener {
                toggleSelection(selectView, getItem(adapterPosition), adapterPosition)
            }
        }

        override fun bindData(model: FileModel?, position: Int) {
            super.bindData(model, position)
            if (model != null) {
                imageView.loadImage(model.path)
                val activity = getActivity()
                // When the host is not a FileSelectorActivity, the check icon keeps whatever state
                // a previous bind left.
                if (activity != null && activity is FileSelectorActivity) {
                    // A null or empty path counts as unselected without asking the activity, and
                    // the !! is reached only after that check.
                    val isSelected = model.path.isNullOrEmpty().not() && activity.isPathSelected(model.path!!)
                    updateCheckIcon(selectView, isSelected)
                    // Rebinding the chosen cell in single mode repeats the setSelectedTab call
                    // with its current position.
                    if (isSingle() && isSelected) {
                        // 设置单选的选中
                        activity.setSelectedTab(position)
                    }
                }
            }
        }
    }
}
