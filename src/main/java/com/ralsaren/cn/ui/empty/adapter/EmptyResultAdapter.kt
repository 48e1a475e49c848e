/*
 * Renders a RecyclerView list of file-transfer rows, each showing a file name, a formatted
 * creation time, an icon, and a status label with a progress bar. The adapter creates a single
 * holder type, and bindItemViewHolder passes each bean to ViewHolder.bindData. bindData first
 * shows or collapses the download/delete action area, then fills text and icon, and lastly calls
 * updateStatus to choose between hidden, failed and in-progress styling. Progress fields on the
 * beans are changed from outside the adapter (the presenter's updateProgress) and reach the screen
 * when the item is rebound.
 */
package com.ralsaren.cn.ui.empty.adapter

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.extend.dipToPx
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DateUtils
import com.ralsaren.cn.utils.FileOpener
import com.ralsaren.cn.utils.ImageLoadUtils
import com.ralsaren.greendao.model.TransferModel

import java.util.Random

class EmptyResultAdapter : RecycleBaseAdapter<HouseFileBean, RecyclerView.ViewHolder>() {

    /**
     * Each of these three callbacks receives the tapped row's bean and its adapter position at
     * click time. The holder wires them to the download area, the delete area and the whole row,
     * and a null callback makes that tap do nothing.
     */
    var downloadListener: ((bean: HouseFileBean, position: Int) -> Unit)? = null
    var deleteListener: ((bean: HouseFileBean, position: Int) -> Unit)? = null
    var itemClickListener: ((bean: HouseFileBean, position: Int) -> Unit)? = null

    /**
     * create view holder
     */
    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false so RecyclerView, not the parent, adds the view; the parent is
        // still passed so the layout's own params are resolved against it.
        val view = layoutInflater.inflate(R.layout.adapter_empty_result_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * viewType is ignored because every row uses the same layout and holder class, which is what
     * lets onBindViewHolder cast without checking.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
       return inflateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Smart-casts holder for the rest of the method; onCreateViewHolder only ever returns
        // ViewHolder, so the cast holds.
        holder as ViewHolder
        bindItemViewHolder(holder, position)
    }

    /**
     * bind view holder
     */
    fun bindItemViewHolder(holder: ViewHolder, position: Int) {
        // The item is cast to a nullable bean, and bindData does nothing at all when it is null.
        holder.bindData(getItem(position) as HouseFileBean?, position)
    }

    /**
     * Inner so the click handlers can read the adapter's listeners and items. Views are looked up
     * once per holder and reused for every bind, so each bind must set again any visibility an
     * earlier bind may have changed.
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder<HouseFileBean>(itemView) {
        private val imageView = itemView.findViewById<com.makeramen.roundedimageview.RoundedImageView>(R.id.ivIcon)
        private val titleView = itemView.findViewById<com.base.library.widget.CustomTextView>(R.id.tvTitle)
        private val timeView = itemView.findViewById<com.base.library.widget.CustomTextView>(R.id.tvTime)
        private val statusView = itemView.findViewById<com.base.library.widget.CustomTextView>(R.id.tvEmptyStatus)
        private val progressBar = itemView.findViewById<com.ralsaren.cn.widget.SpaceProgressBar>(R.id.progress_bar)
        private val deleteLayout = itemView.findViewById<android.widget.LinearLayout>(R.id.layoutEmptyDelete)
        private val downloadLayout = itemView.findViewById<android.widget.LinearLayout>(R.id.layoutEmptyDownload)
        private val rightLayout = itemView.findViewById<android.support.constraint.ConstraintLayout>(R.id.rightLayout)

        /**
         * Handlers are attached once per holder rather than on each bind, and they read
         * adapterPosition when tapped, so they report the row's current position even after rows
         * above it were inserted or removed.
         */
        init {
            downloadLayout.setOnClickListener {
                // When ClickThrottle reports a frequent click, the tap is dropped before any
                // callback runs; all three handlers use the same check.
                if (ClickThrottle.isFrequentClick()) return@setOnClickListener
                downloadListener?.invoke(getItem(adapterPosition) as HouseFileBean, adapterPosition)
            }
            deleteLayout.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) return@setOnClickListener
                deleteListener?.invoke(getItem(adapterPosition) as HouseFileBean, adapterPosition)
            }
            itemView.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) return@setOnClickListener
                itemClickListener?.invoke(getItem(adapterPosition) as HouseFileBean, adapterPosition)
            }
        }

        override fun bindData(data: HouseFileBean?, position: Int) {
            data?.apply {
                // The existing layout params of the right-hand area are changed in place and
                // reapplied with setLayoutParams below, which triggers a new layout with the new
                // width.
                val params = rightLayout.getLayoutParams()
                // The buttons appear for status 6 in either direction, or for status 5 only on
                // downloads; for example, an upload with status 5 collapses the area.
                if (6 == status
                    || (TransferModel.TRANSFER_TYPE_DOWNLOAD == transferType && 5 == status)
                ) {
                    downloadLayout.visibility = View.VISIBLE
                    deleteLayout.visibility = View.VISIBLE
                    // 120dp is converted to pixels for the device density; the other branch uses 0
                    // so the hidden buttons take no horizontal space.
                    params.width = dipToPx(rightLayout.context, 120f).toInt()
                } else {
                    downloadLayout.visibility = View.GONE
                    deleteLayout.visibility = View.GONE
                    params.width = dipToPx(rightLayout.context, 0f).toInt()
                }
                rightLayout.setLayoutParams(params)
                titleView.text = fileName
                timeView.text = DateUtils.formatTimestampWithPattern("$createdOn", DateUtils.DATE_FORMAT_SECOND)

                // fileType 1 and 2 both use loadVideoThumbnail, differing only in the boolean flag
                // and placeholder. Any other fileType falls back to the category FileOpener
                // derives from urlAddress, and a category outside 1..9 leaves the icon as it was.
                when (fileType) {
                    // 图片
                    1 -> {
                        ImageLoadUtils.loadVideoThumbnail(urlAddress, thumnailUrl, createdOn, imageView,
                            false, R.mipmap.icon_image)
                    }
                    // 视频
                    2 -> {
                        ImageLoadUtils.loadVideoThumbnail(urlAddress, thumnailUrl, createdOn, imageView,
                            true, R.mipmap.icon_video_image)
                    }

                    else -> {
                        // 其它类型按文件地址判断
                        when (FileOpener.fileCategory(data.urlAddress)) {
                            // 图片
                            1 -> imageView?.setImageResource(R.mipmap.icon_image_big)
                            // 音频
                            2 -> imageView?.setImageResource(R.mipmap.icon_default_audio_big)
                            // 视频
                            3 -> ImageLoadUtils.loadVideoThumbnail(urlAddress,
                                data.thumnailUrl, createdOn, imageView, true, R.mipmap.icon_video_image)
                            // PDF
                            4 -> imageView?.setImageResource(R.mipmap.icon_default_pdf_big)
                            // TXT
                            5 -> imageView?.setImageResource(R.mipmap.icon_default_txt_big)
                            // WORD
                            6 -> imageView?.setImageResource(R.mipmap.icon_default_word_big)
                            // EXCEL
                            7 -> imageView?.setImageResource(R.mipmap.icon_default_excel_big)
                            // PPT
                            8 -> imageView?.setImageResource(R.mipmap.icon_default_ppt_big)
                            // 其它
                            9 -> imageView?.setImageResource(R.mipmap.icon_default_other_big)
                            else -> {
                            }
                        }
                    }
                }

                //根据获取到的状态，判断显示不同的样式
                updateStatus(this)
            }
        }

        /**
         * Status 6 hides the label and bar, and 4 shows the failure style. Status 5 hides them for
         * downloads but shows progress for uploads, matching when bindData shows the action
         * buttons. Every other value gets in-progress styling.
         */
        private fun updateStatus(bean: HouseFileBean) {
            when (bean.status) {
                //传输完成状态
                6 -> {
                    hideProgress()
                }
                //传输失败状态
                4 -> {
                    // Both views are made visible again because a recycled holder may have hidden
                    // them while showing a finished row.
                    statusView.visibility = View.VISIBLE
                    progressBar.visibility = View.VISIBLE
                    val redColor = Color.parseColor("#FA7268")
                    // Using one color for both gradient ends gives the failed bar a flat fill.
                    progressBar.setGradientColors(redColor, redColor)
                    // Store-house uploads reuse the storeHouseProgress that showTransferProgress
                    // last saved on the bean, rather than computing a value from sizes.
                    if (bean.isStoreHouse == true && TransferModel.TRANSFER_TYPE_UPLOAD == bean.transferType) {//存储空间
                        progressBar.setSpProgress(bean.storeHouseProgress)
                    } else {
                        // The size check avoids dividing by zero. Integer math truncates, e.g.
                        // currentSize 512 of fileSize 2048 gives 512*100/2048 = 25.
                        if (bean.fileSize > 0) {
                            progressBar.setSpProgress((bean.currentSize!! * 100 / bean.fileSize).toInt())
                        } else {
                            progressBar.setSpProgress(0)
                        }
                    }
                    statusView.setBackgroundResource(R.drawable.shape_empty_download_failed_selector)
                    statusView.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_color_red))
                    // Only the label text depends on direction here; background and text color are
                    // the same failure style for both.
                    if (bean.transferType == TransferModel.TRANSFER_TYPE_DOWNLOAD) {
                        statusView.setText(R.string.transfer_download_error)
                    } else {
                        statusView.setText(R.string.transfer_upload_error)
                    }
                }
                //编辑状态
                5 -> {
                    if (TransferModel.TRANSFER_TYPE_DOWNLOAD == bean.transferType) {//下载
                        hideProgress()
                    } else {//上传
                        showTransferProgress(bean)
                    }
                }

                else -> {
                    showTransferProgress(bean)
                }
            }
        }

        //隐藏传输进度
        private fun hideProgress() {
            statusView.visibility = View.GONE
            progressBar.visibility = View.GONE
        }

        /**
         * For status 3 the label keeps its previous background and text color. Every status still
         * gets the direction's text, gradient and progress value.
         */
        private fun showTransferProgress(bean: HouseFileBean) {
            progressBar.visibility = View.VISIBLE
            statusView.visibility = View.VISIBLE
            if (bean.status != 3) {
                //文字按钮样式切换
                if (bean.transferType == TransferModel.TRANSFER_TYPE_DOWNLOAD) {
                    statusView.setBackgroundResource(R.drawable.shape_empty_download_selector)
                    statusView.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_color_blue))
                } else {
                    statusView.setBackgroundResource(R.drawable.shape_empty_upload_selector)
                    statusView.setTextColor(ContextCompat.getColor(itemView.context, R.color.holo_light_green))
                }
            }

            //传输进度条颜色处理
            val startColor = if (bean.transferType == TransferModel.TRANSFER_TYPE_DOWNLOAD) {
                // The label text is set inside the color branch, so text and color follow the same
                // direction test.
                statusView.setText(R.string.transfer_download_ing)
                Color.parseColor("#304FFE")
            } else {
                statusView.setText(R.string.transfer_upload_ing)
                Color.parseColor("#3CCB81")
            }
            // endColor repeats the startColor choice, so for either direction the gradient has
            // matching ends.
            val endColor = if (bean.transferType == TransferModel.TRANSFER_TYPE_DOWNLOAD) {
                Color.parseColor("#304FFE")
            } else {
                Color.parseColor("#3CCB81")
            }
            progressBar.setGradientColors(startColor, endColor)

            //存储空间上传进度处理
            if (bean.isStoreHouse == true && bean.transferType == TransferModel.TRANSFER_TYPE_UPLOAD) {
                // Random().nextInt(60) + 40 yields a value from 40 to 99. It is written back to
                // the bean, so a later failure bind shows the same number.
                bean.storeHouseProgress = Random().nextInt(60) + 40
                progressBar.setSpProgress(bean.storeHouseProgress)
            } else {
                // fraction is a 0..1 ratio set by the presenter's updateProgress; e.g. 0.375
                // becomes 37 after truncation, and a null fraction shows 0.
                progressBar.setSpProgress(if (bean.fraction != null) (bean.fraction!! * 100).toInt() else 0)
            }
        }
    }

}
