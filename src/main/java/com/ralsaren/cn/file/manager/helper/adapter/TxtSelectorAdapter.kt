/*
 * Shows one selectable row per file with an icon, name, size and date, and takes each row's
 * selection state from the hosting FileSelectorActivity. onCreateViewHolder inflates the row, and
 * onBindViewHolder passes the item and its position to ViewHolder.bind. A row click either reports
 * the file through itemClickListener or toggles selection through the base adapter.
 */
package com.ralsaren.cn.file.manager.helper.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.file.manager.helper.model.FileModel
import com.ralsaren.cn.file.manager.helper.ui.FileSelectorActivity
import kotlinx.android.synthetic.main.item_txt_selector.view.*

class TxtSelectorAdapter(context: Activity?, mMaxCount: Int, isSingle: Boolean, val isViewImage: Boolean, spaceSize: Long, val type: Int) : FileBaseAdapter<FileModel, BaseViewHolder<FileModel?>>(context, mMaxCount, isSingle, spaceSize) {

    /**
     * 条目点击事件
     */
    var itemClickListener: ((model: FileModel, position: Int, fileType :Int) -> Unit?)? = null

    override fun onCreateViewHolder(p0: ViewGroup, i: Int): BaseViewHolder<FileModel?> {
        val rootView = layoutInflater.inflate(R.layout.item_txt_selector, p0, false)

        return ViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<FileModel?>, i: Int) {
        holder.bind(getItem(i), i)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<FileModel?>(itemView) {

        private val thumbnail: ImageView
        private val nameText: TextView
        private val selectImage: ImageView
        private val sizeText :TextView
        private val dateText :TextView

        init {
            thumbnail = itemView.ivImage
            nameText = itemView.tvFileName
            selectImage = itemView.ivSelect
            sizeText = itemView.tvSize
            dateText = itemView.tvDate

            // When isViewImage is set, a row click only reports the file, its position and the
            // adapter's type. Otherwise it acts like tapping the check icon.
            itemView.setOnClickListener {
                if (isViewImage) {
                    itemClickListener?.invoke(getItem(adapterPosition), adapterPosition, type)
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

                // type is fixed for the whole adapter, so every row shows the same placeholder
                // icon. Any value outside 1 to 6 gets the generic icon.
                when (type) {
                    1 -> thumbnail.loadImage(R.mipmap.icon_default_pdf_big)
                    2 -> thumbnail.loadImage(R.mipmap.icon_default_word_big)
                    3 -> thumbnail.loadImage(R.mipmap.icon_default_excel_big)
                    4 -> thumbnail.loadImage(R.mipmap.icon_default_ppt_big)
                    5 -> thumbnail.loadImage(R.mipmap.icon_default_txt_big)
                    6 -> thumbnail.loadImage(R.mipmap.icon_default_audio_big)
                    else -> thumbnail.loadImage(R.mipmap.icon_default_other_big)
                }

                nameText.text = model.name
                sizeText.text = formatSize(model.size)
                // time is multiplied by 1000 before formatting, so a stored 1,700 reaches
                // formatDate as 1,700,000.
                dateText.text = formatDate(model.time * 1000)


                getActivity()?.let {
                    if (it is FileSelectorActivity) {
                        // A null or empty path counts as unselected without asking the activity,
                        // which also keeps path!! from running on null.
                        val selected: Boolean = if (model.path.isNullOrEmpty()) false else it.isPathSelected(model.path!!)
                        updateCheckIcon(selectImage, selected)
                        // In single-selection mode the selected row reports its position to the
                        // activity on every bind, so rebinding that row repeats the call.
                        if (isSingle() && selected) {
                            it.setSelectedTab(position)
                        }
                    }
                }
            }

        }

    }
}
