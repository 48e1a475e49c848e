/*
 * Shows records in a recycle-bin list, each row with a decoded name, a type icon or preview, a
 * creation date, the days remaining until the record's end time, and a checkbox. It builds on
 * RecycleBaseAdapter, taking the record list, getItem and the inflater from it, while
 * onCreateViewHolder and onBindViewHolder simply forward to onCreateItemViewHolder and
 * bindItemViewHolder. Ticking a checkbox stores the state in the record itself and then hands the
 * whole list to onListChangedListener, so the listener sees every record's current check state.
 */
package com.ralsaren.cn.ui.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.utils.DateUtils
import com.ralsaren.cn.utils.FileOpener
import com.ralsaren.cn.utils.ImageLoadUtils
import com.ralsaren.cn.widget.CustomCheckBox
import java.net.URLDecoder

class WareHouseRecycleBinAdapter :RecycleBaseAdapter<HouseFileBean, RecyclerView.ViewHolder>() {

    /**
     * Called after each checkbox change with the full list from getDataList, not only the changed
     * record.
     */
    var onListChangedListener: ((MutableList<HouseFileBean>) -> Unit)? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        bindItemViewHolder(holder as ViewHolder, i)
    }

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return onCreateItemViewHolder(group, i)
    }

    override fun getItemCount() = dataList.size

    fun onCreateItemViewHolder(parent: ViewGroup, i: Int): WareHouseRecycleBinAdapter.ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_warehouse_recycle_bin,parent, false)
        return ViewHolder(view)
    }

    fun bindItemViewHolder(holder: WareHouseRecycleBinAdapter.ViewHolder, i: Int) {
        holder.bind(getItem(i) as HouseFileBean?,i)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<HouseFileBean>(itemView) {

        private val fileImage = itemView.findViewById<ImageView>(R.id.ivFile)
        private val fileNameView = itemView.findViewById<CustomTextView>(R.id.tvName)
        private val dateView = itemView.findViewById<CustomTextView>(R.id.tvDate)
        private val checkBox = itemView.findViewById<CustomCheckBox>(R.id.checkBox)
        private val remainDateView = itemView.findViewById<CustomTextView>(R.id.tvRemainDate)

        init {
            // Installed once per holder; adapterPosition is read at the moment of the change, so
            // the state is stored on whichever record the row currently shows.
            checkBox.onCheckedChangeListener = {
                (getItem(adapterPosition) as HouseFileBean).setCheck(it)
                onListChangedListener?.invoke(getDataList())
            }
        }
        override fun bind(bean: HouseFileBean?, i: Int) {
            fileNameView.text = URLDecoder.decode(bean?.fileName ?: "", "utf-8")
            // A null bean leaves the box unchecked.
            checkBox?.isChecked = bean?.isCheck() ?: false
            if (bean?.isFolder() == 1) {
                fileImage?.setImageResource(R.mipmap.icon_folder_image)
            } else if ((bean?.fileType==1 || FileOpener.getCategory(bean?.urlAddress)==1)) {
                // Images are loaded from the full URL as a bitmap, unlike WareHouseAdapter, which
                // uses its thumbnail loader for them.
                ImageLoadUtils.loadBitmap(bean?.urlAddress, fileImage, R.mipmap.icon_image)
            } else if (bean?.fileType == 2) {
                // videos larger than 100 MB show a placeholder instead of a frame
                if (bean.getFileSize() > 104857600) {
                    fileImage?.setImageResource(R.mipmap.icon_video_image)
                } else {
                    // A smaller video gets a frame taken at time 0f from its URL; for example, a
                    // 50 MB file of 52428800 bytes takes this branch.
                    ImageLoadUtils.loadVideoFrame(bean.urlAddress, fileImage, 0f)
                }
            }
            else {
                when (FileOpener.getCategory(bean?.urlAddress)) {
                    1 -> {
                        fileImage?.setImageResource(R.mipmap.icon_image)
                    }
                    2 -> fileImage?.setImageResource(R.mipmap.icon_default_audio)
                    3 -> {
                        // The size limit here is the same as in the fileType 2 branch and applies
                        // to records whose URL falls in category 3.
                        if (bean?.getFileSize()!! > 104857600) {
                            fileImage?.setImageResource(R.mipmap.icon_video_image)
                        } else {
                            ImageLoadUtils.loadVideoFrame(bean.urlAddress, fileImage, 0f)
                        }
                    }
                    4 -> fileImage?.setImageResource(R.mipmap.icon_default_pdf)
                    5 -> fileImage?.setImageResource(R.mipmap.icon_default_txt)
                    6 -> fileImage?.setImageResource(R.mipmap.icon_default_word)
                    7 -> fileImage?.setImageResource(R.mipmap.icon_default_excel)
                    8 -> fileImage?.setImageResource(R.mipmap.icon_default_ppt)
                    9 -> fileImage?.setImageResource(R.mipmap.icon_default_other)
                }
            }

            dateView?.text = DateUtils.formatTimestampDefault(bean?.createdOn)
            // Cleared first so that a recycled row whose record has no end time does not keep the
            // previous row's count.
            remainDateView?.text = ""
            if (bean != null && bean.getEndTime() != null) {
                // Gives whole days left, truncated: an end time 36 hours ahead gives 1, and one 12
                // hours past gives 0 because Long division rounds toward zero, while an end time
                // more than a day past gives a negative count.
                val day = (bean.getEndTime()!! - System.currentTimeMillis()) / 1000 / 60 / 60 / 24
                // save_day_count is formatted with day as its only argument.
                remainDateView?.text = remainDateView.context.getString(R.string.save_day_count,day)
            }
        }
    }
}
