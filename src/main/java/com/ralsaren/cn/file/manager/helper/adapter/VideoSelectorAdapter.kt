/*
 * Shows video files as cells with a thumbnail, a duration label and a check icon, and takes each
 * cell's selection state from the hosting FileSelectorActivity. onCreateViewHolder inflates the
 * cell, and onBindViewHolder passes the item and its position to ViewHolder.bind. Selection
 * toggling and check-icon drawing come from the base adapter.
 */
package com.ralsaren.cn.file.manager.helper.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.extend.loadImageFromPath
import com.ralsaren.cn.file.manager.helper.model.FileModel
import com.ralsaren.cn.file.manager.helper.ui.FileSelectorActivity
import kotlinx.android.synthetic.main.item_video_selector.view.*

class VideoSelectorAdapter(
    context: Activity?, mMaxCount: Int, isSingle: Boolean, /**
     * 是否放大显示
     */
    val isViewImage: Boolean, spaceSize: Long
) : FileBaseAdapter<FileModel, BaseViewHolder<FileModel?>>(context, mMaxCount, isSingle, spaceSize) {

    /**
     * 图片点击事件
     */
    var itemClickListener: ((model: FileModel, position: Int) -> Unit?)? = null

    override fun onCreateViewHolder(p0: ViewGroup, i: Int): BaseViewHolder<FileModel?> {
        val rootView = layoutInflater.inflate(R.layout.item_video_selector, p0, false)

        return ViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<FileModel?>, i: Int) {
        holder.bind(getItem(i), i)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<FileModel?>(itemView) {

        private val thumbnail: ImageView
        private val selectImage: ImageView
        private val durationText: TextView

        init {
            thumbnail = itemView.ivVideoImage
            selectImage = itemView.ivVideoSelect
            durationText = itemView.tvVideoTime

            // Only the thumbnail gets this handler, not the whole item view. With isViewImage it
            // reports the file and its position, without the type that the text adapter passes.
            // Otherwise it toggles selection.
            thumbnail.setOnClickListener {
                if (isViewImage) {
                    itemClickListener?.invoke(getItem(adapterPosition), adapterPosition)

                } else {
                    toggleSelection(selectImage, getItem(adapterPosition), adapterPosition)
                }
            }

            // The check icon toggles selection whether or not isViewImage is set.
            selectImage.setOnClickListener { toggleSelection(selectImage, getItem(adapterPosition), adapterPosition) }
        }

        override fun bind(model: FileModel?, position: Int) {
            super.bind(model, position)
            model?.let {

                // Each thumbnail is loaded from the file's own path rather than from a fixed icon.
                thumbnail.loadImageFromPath(model.path)
                durationText.text = formatDuration(model.duration)

                getActivity()?.let {
                    if (it is FileSelectorActivity) {
                        // A null or empty path counts as unselected without asking the activity,
                        // so path!! never runs on null.
                        val selected: Boolean = if (model.path.isNullOrEmpty()) false else it.isPathSelected(model.path!!)
                        updateCheckIcon(selectImage, selected)
                        // In single-selection mode the selected cell reports its position to the
                        // activity on every bind.
                        if (isSingle() && selected) {
                            it.setSelectedTab(position)
                        }
                    }
                }
            }

        }

    }
}
