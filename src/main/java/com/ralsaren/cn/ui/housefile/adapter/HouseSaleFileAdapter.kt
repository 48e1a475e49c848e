/*
 * Shows HouseFileBean items as rows built from item_private_space_file_list. Each row has an icon
 * chosen by item kind, the file name, an upload time formatted by DateUtils, and a choose marker.
 * Folders get a fixed folder image. Server fileType 1 and 2 load thumbnails through
 * ImageLoadUtils, and other items get an icon picked from the type code FileOpener derives from
 * urlAddress. The choose marker appears only for non-folders. Row taps go straight to
 * itemClickListener with no throttling.
 */
package com.ralsaren.cn.ui.housefile.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.utils.DateUtils
import com.ralsaren.cn.utils.FileOpener
import com.ralsaren.cn.utils.ImageLoadUtils
import com.ralsaren.cn.widget.MiddleEllipsizingView
import com.makeramen.roundedimageview.RoundedImageView

class HouseSaleFileAdapter : RecycleBaseAdapter<HouseFileBean, HouseSaleFileAdapter.ViewHolder>() {

    /**
     * This callback receives the tapped item and its adapter position; taps do nothing while it is
     * null.
     */
    var itemClickListener: ((HouseFileBean, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(layoutInflater.inflate(R.layout.item_private_space_file_list, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position), position)
    }

    /**
     * The count comes from the base adapter's items list, so it must match what getItem indexes.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<HouseFileBean>(itemView) {
        private var nameView: MiddleEllipsizingView? = null
        private var timeView: TextView? = null
        private var iconView: ImageView? = null
        private var chooseView: ImageView? = null

        /**
         * The views are looked up once per holder and stored as nullable fields, which is why bind
         * uses safe calls throughout.
         */
        init {
            nameView =  itemView.findViewById(R.id.tv_file_name)
            timeView = itemView.findViewById(R.id.tv_file_upload_time)
            iconView = itemView.findViewById<RoundedImageView>(R.id.iv_file)
            chooseView = itemView.findViewById(R.id.iv_space_file_choose)
            itemView.setOnClickListener {
                itemClickListener?.invoke(getItem(layoutPosition), adapterPosition)
            }
        }

        override fun bind(bean: HouseFileBean?, position: Int) {
            // The branch order decides the icon. The folder check runs first, so a folder whose
            // fileType is 1 still gets the folder image. For example, isFolder 0 with fileType 0
            // and a url that FileOpener classifies as 4 gets the pdf icon.
            when {
                bean?.isFolder == 1 -> iconView?.setImageResource(R.mipmap.icon_folder_image)
                // For an image, the boolean passed is false and icon_image is the fallback; for a
                // video, the boolean is true and icon_video_image is used.
                bean?.fileType == 1 -> ImageLoadUtils.loadVideoThumbnail(bean.urlAddress, bean.thumnailUrl, bean.createdOn,
                        iconView, false, R.mipmap.icon_image)
                // 视频
                bean?.fileType == 2 -> ImageLoadUtils.loadVideoThumbnail(bean?.urlAddress, bean.thumnailUrl, bean.createdOn,
                        iconView, true, R.mipmap.icon_video_image)
                else -> when (FileOpener.getFileType(bean?.urlAddress)) {
                    // FileOpener code 3 also takes the video thumbnail path. Codes outside 1–9
                    // match no branch and leave the recycled icon unchanged.
                    1 -> iconView?.setImageResource(R.mipmap.icon_image) // 图片
                    2 -> iconView?.setImageResource(R.mipmap.icon_default_audio)    // 音频
                    3 -> ImageLoadUtils.loadVideoThumbnail(bean?.urlAddress, bean?.thumnailUrl, bean?.createdOn,
                            iconView, true, R.mipmap.icon_video_image)   // 视频
                    4 -> iconView?.setImageResource(R.mipmap.icon_default_pdf)  // pdf
                    5 -> iconView?.setImageResource(R.mipmap.icon_default_txt)  // txt
                    6 -> iconView?.setImageResource(R.mipmap.icon_default_word)  // word
                    7 -> iconView?.setImageResource(R.mipmap.icon_default_excel) // excel
                    8 -> iconView?.setImageResource(R.mipmap.icon_default_ppt)  // ppt
                    9 -> iconView?.setImageResource(R.mipmap.icon_default_other)  // 其他
                }
            }
            // A null bean or a null fileName leaves the name empty.
            nameView?.text = bean?.fileName ?: ""
            timeView?.text = DateUtils.formatTimestampDefault(bean?.createdOn)
            // Folders hide the marker and skip setting isSelected; other items show the marker,
            // with isCheck falling back to false when the bean is null.
            if (bean?.isFolder == 1) {
                chooseView?.visibility = View.GONE
            } else {
                chooseView?.visibility = View.VISIBLE
                chooseView?.isSelected = bean?.isCheck ?: false
            }
        }
    }

}
