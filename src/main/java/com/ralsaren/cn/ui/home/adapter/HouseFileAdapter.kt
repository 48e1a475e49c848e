/*
 * Renders HouseFileBean items as rows showing a thumbnail, file name, formatted upload time and a
 * selection icon, and reports row taps as a position through onItemClick. RecycleBaseAdapter
 * supplies the data list, getItem and layoutInflater. Each ViewHolder sets its click listener once
 * when it is created and refills its views in bindData on every bind.
 */
package com.ralsaren.cn.ui.home.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.utils.DateUtils
import com.ralsaren.cn.utils.ImageLoadUtils
import com.makeramen.roundedimageview.RoundedImageView

class HouseFileAdapter :RecycleBaseAdapter<HouseFileBean, HouseFileAdapter.ViewHolder>() {

    /**
     * Called with the tapped row's layoutPosition; while it is null, taps do nothing.
     */
    var onItemClick:((Int)->Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(layoutInflater.inflate(R.layout.item_image_file_list,parent,false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position),position)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<HouseFileBean>(itemView) {
        private val fileName: TextView? = itemView.findViewById(R.id.tv_file_name)
        private val uploadTime: TextView? = itemView.findViewById(R.id.tv_file_upload_time)
        private val fileImage: ImageView? = itemView.findViewById<RoundedImageView>(R.id.iv_file)
        private val chooseIcon: ImageView? = itemView.findViewById(R.id.iv_space_file_choose)

        init {
            itemView.setOnClickListener {
                onItemClick?.invoke(layoutPosition)
            }
        }

        override fun bindData(t: HouseFileBean?, ps: Int) {
            //文件图标
            ImageLoadUtils.loadBitmap(t?.urlAddress,fileImage,R.mipmap.icon_image)
            fileName?.text = t?.fileName ?: ""
            uploadTime?.text = DateUtils.formatTimestampDefault(t?.createdOn)
            // The choose icon is shown on every row, and its selected state follows isCheck, so a
            // null bean or a null flag shows it unselected.
            chooseIcon?.visibility = View.VISIBLE
            chooseIcon?.isSelected = t?.isCheck ?: false
        }
    }
}
