/*
 * Shows a list of file records with transfer state in a RecyclerView, one row layout per record.
 * onCreateViewHolder inflates a row and wraps it in the inner ViewHolder; onBindViewHolder looks
 * up the record by position and hands it to ViewHolder.bind, which sets the title, time, icon,
 * action buttons and status badge. Row taps and the delete and download buttons are throttled and
 * reported through the three callback properties, which the owner must set before clicks. Delete
 * and download first pass a per-record permission check and show a toast when refused.
 */
package com.ralsaren.cn.ui.empty.adapter

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.base.library.util.ToastUtil
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.extend.isNumeric
import com.ralsaren.cn.extend.dipToPx
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DateUtils
import com.ralsaren.cn.utils.FileOpener
import com.ralsaren.cn.utils.ImageLoadUtils
import com.ralsaren.cn.widget.SpaceProgressBar
import com.ralsaren.greendao.biz.FileResumeBiz
import com.ralsaren.greendao.model.TransferModel
import com.makeramen.roundedimageview.RoundedImageView
import java.util.Random

class EmptyResultNewAdapter : RecycleBaseAdapter<HouseFileBean, RecyclerView.ViewHolder>() {

    /**
     * Called with the clicked record and its adapter position on a row tap; a null value makes
     * taps do nothing.
     */
    var itemClickListener: ((HouseFileBean, Int) -> Unit)? = null
    /**
     * Called only when checkPermission allows deletion for the record; otherwise a toast is shown
     * and this is not called.
     */
    var deleteListener: ((HouseFileBean, Int) -> Unit)? = null
    /**
     * Called only when checkPermission allows download for the record; otherwise a toast is shown
     * and this is not called.
     */
    var downloadListener: ((HouseFileBean, Int) -> Unit)? = null


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's inner
        // ViewHolder.
        bindItemViewHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * There is one row layout for every record, so viewType is not used.
     */
    fun createItemViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view =
            layoutInflater.inflate(
                R.layout.adapter_empty_result_item,
                viewGroup,
                false
            )
        return ViewHolder(view)
    }

    fun bindItemViewHolder(holder: ViewHolder, position: Int) {
        // The record may be null; bind then leaves the row as it was.
        val item = getItem(position) as HouseFileBean?
        holder.bind(item, position)
    }

    /**
     * Inner so its click handlers can read the adapter's items and callback properties; views are
     * looked up once per holder and reused across binds.
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder<HouseFileBean>(itemView) {

        private val icon = itemView.findViewById<RoundedImageView>(R.id.ivIcon)
        private val titleView = itemView.findViewById<CustomTextView>(R.id.tvTitle)
        private val timeView = itemView.findViewById<CustomTextView>(R.id.tvTime)
        private val statusView = itemView.findViewById<CustomTextView>(R.id.tvEmptyStatus)
        private val progressBar = itemView.findViewById<SpaceProgressBar>(R.id.progress_bar)
        private val deleteLayout = itemView.findViewById<LinearLayout>(R.id.layoutEmptyDelete)
        private val downloadLayout = itemView.findViewById<LinearLayout>(R.id.layoutEmptyDownload)
        private val rightLayout = itemView.findViewById<ConstraintLayout>(R.id.rightLayout)

        init {
            downloadLayout.setOnClickListener {
                // Drops clicks that ClickThrottle reports as too frequent, so a double tap cannot
                // start two downloads.
                if (ClickThrottle.isFrequentClick()) return@setOnClickListener

                // 下载权限
                if (checkPermission(
                        getItem(adapterPosition) as HouseFileBean?,
                        true
                    )
                ) {
                    // The record is read again by adapterPosition at click time rather than
                    // captured at bind, since the holder is reused for other rows.
                    downloadListener?.invoke(
                        getItem(adapterPosition) as HouseFileBean,
                        adapterPosition
                    )
                } else {
                    ToastUtil.showStyledToast(
                        itemView.context,
                        itemView.context.getString(R.string.text_file_not_support_download)
                    )
                }
            }
            deleteLayout.setOnClickListener {
                // The same throttle as download, so a double tap cannot trigger the delete
                // callback twice.
                if (ClickThrottle.isFrequentClick()) return@setOnClickListener

                // 删除权限
                if (checkPermission(
                        getItem(adapterPosition) as HouseFileBean?,
                        false
                    )
                ) {
                    deleteListener?.invoke(
                        getItem(adapterPosition) as HouseFileBean,
                        adapterPosition
                    )
                } else {
                    ToastUtil.showStyledToast(
                        itemView.context,
                        itemView.context.getString(R.string.text_file_not_support_delete)
                    )
                }

            }
            // A row tap has no permission check, unlike the two buttons.
            itemView.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) return@setOnClickListener
                itemClickListener?.invoke(
                    getItem(adapterPosition) as HouseFileBean,
                    adapterPosition
                )
            }
        }


        /**
         * Allows the action unless permissionsControl is a numeric string of exactly six
         * characters whose flag for this action is not '1'. Download reads the first character and
         * delete the second; a null record, a null or empty string, a non-numeric string or any
         * other length all allow it. Example: "100000" allows download and refuses delete, while
         * "0100" allows both because its length is not six.
         */
        private fun checkPermission(bean: HouseFileBean?, isDownload: Boolean): Boolean {
            bean?.let { fileBean ->
                val permissionsControl: String? = fileBean.permissionsControl
                if (permissionsControl.isNullOrEmpty()) return true
                if (!permissionsControl.isNumeric()) {
                    // 参数无效
                    return true
                } else {
                    val chars = permissionsControl.toCharArray()
                    if (chars.size == 6 && isDownload) {
                        return chars[0] == '1'
                    }
                    if (chars.size == 6 && !isDownload) {
                        return chars[1] == '1'
                    }
                }

            }
            return true
        }

        /**
         * Sets the action area, texts and icon, then calls updateStatus last so the status views
         * match the same record.
         */
        override fun bind(bean: HouseFileBean?, position: Int) {
            bean?.let { fileItem ->

                val layoutParams = rightLayout.layoutParams

                // The delete and download buttons show only for status 6, or for status 5 on a
                // download; the right area gets 120dp for them, or 0 width when they are hidden.
                if (6 == fileItem.status
                    || (fileItem.transferType == TransferModel.TRANSFER_TYPE_DOWNLOAD && 5 == fileItem.status)
                ) {
                    downloadLayout.visibility = View.VISIBLE
                    deleteLayout.visibility = View.VISIBLE
                    layoutParams.width = rightLayout.context.dipToPx(120f).toInt()
                } else {
                    downloadLayout.visibility = View.GONE
                    deleteLayout.visibility = View.GONE
                    layoutParams.width = rightLayout.context.dipToPx(0f).toInt()
                }





                // The layout params are assigned back so the width change is applied.
                rightLayout.layoutParams = layoutParams
                titleView.text = fileItem.fileName
                timeView.text = DateUtils.formatTimestampWithPattern(
                    fileItem.createdOn.toString(),
                    DateUtils.DATE_FORMAT_SECOND
                )
                // fileType 1 and 2 load a thumbnail; the flag passed is false for type 1 and true
                // for type 2, each with its own placeholder. Other types pick an icon from the
                // category FileOpener gives for the URL.
                when (fileItem.fileType) {
                    1 -> {
                        // 图片
                        ImageLoadUtils.loadVideoThumbnail(
                            fileItem.urlAddress,
                            fileItem.thumnailUrl,
                            fileItem.createdOn,
                            icon,
                            false,
                            R.mipmap.icon_image_big
                        )
                    }
                    2 -> {
                        // 视频
                        ImageLoadUtils.loadVideoThumbnail(
                            fileItem.urlAddress,
                            fileItem.thumnailUrl,
                            fileItem.createdOn,
                            icon,
                            true,
                            R.mipmap.icon_video_image
                        )
                    }
                    else -> {
                        // Categories 1 to 9 each set a fixed icon, except 3, which loads a video
                        // thumbnail; any other value leaves the icon unchanged.
                        val category = FileOpener.categoryOf(fileItem.urlAddress)
                        when (category) {
                            1 -> {
                                // 图片
                                icon?.setImageResource(R.mipmap.icon_image_big)

                            }
                            2 -> {
                                // 音频
                                icon?.setImageResource(R.mipmap.icon_default_audio_big)
                            }
                            3 -> {
                                // 视频
                                ImageLoadUtils.loadVideoThumbnail(
                                    fileItem.urlAddress,
                                    fileItem.thumnailUrl,
                                    fileItem.createdOn,
                                    icon,
                                    true,
                                    R.mipmap.icon_video_image
                                )
                            }
                            4 -> {
                                // PDF
                                icon?.setImageResource(R.mipmap.icon_default_pdf_big)

                            }
                            5 -> {
                                // Txt
                                icon?.setImageResource(R.mipmap.icon_default_txt_big)

                            }
                            6 -> {
                                // Word
                                icon?.setImageResource(R.mipmap.icon_default_word_big)
                            }
                            7 -> {
                                // Excel
                                icon?.setImageResource(R.mipmap.icon_default_excel_big)

                            }
                            8 -> {
                                // PPT
                                icon?.setImageResource(R.mipmap.icon_default_ppt_big)

                            }
                            9 -> {
                                // 其他
                                icon?.setImageResource(R.mipmap.icon_default_other_big)

                            }
                            else -> {

                            }
                        }
                    }
                }

                updateStatus(fileItem)
            }
        }

        /**
         * Picks the badge and progress bar from status: SAVE_FINISH hides them; 5 hides them for a
         * download and shows live progress otherwise; 4, LOADING_FAILED and FILE_NOT_EXIST show a
         * red failure badge; every other status shows live progress.
         */
        private fun updateStatus(fileItem: HouseFileBean) {
            val status = fileItem.status
            if (status == FileResumeBiz.SAVE_FINISH) {
                hideStatusViews()
            } else if (status == 5) {
                if (TransferModel.TRANSFER_TYPE_DOWNLOAD == fileItem.transferType) {
                    hideStatusViews()
                } else {
                    showTransferState(fileItem)
                }
            } else if (status == 4 || status == FileResumeBiz.LOADING_FAILED || status == FileResumeBiz.FILE_NOT_EXIST) {
                progressBar.visibility = View.VISIBLE
                statusView.visibility = View.VISIBLE
                // Both gradient ends are the same red, so the failed bar is a flat color.
                val color = Color.parseColor("#FA7268")
                progressBar.setGradientColors(color, color)
                // A store-house upload reuses the storeHouseProgress last written by
                // showTransferState instead of a byte count.
                if (null != fileItem.isStoreHouse && fileItem.isStoreHouse == true && TransferModel.TRANSFER_TYPE_UPLOAD == fileItem.transferType) {
                    progressBar.setSpProgress(fileItem.storeHouseProgress)
                } else if (fileItem.fileSize > 0) {
                    // currentSize must be non-null here, since !! throws otherwise. Example:
                    // currentSize 250 of fileSize 1000 gives 250*100/1000 = 25 percent.
                    progressBar.setSpProgress((fileItem.currentSize!! * 100 / fileItem.fileSize).toInt())
                } else {
                    // A fileSize of zero or less shows 0 and avoids dividing by zero.
                    progressBar.setSpProgress(0)
                }

                statusView.setBackgroundResource(R.drawable.shape_empty_download_failed_selector)
                statusView.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.text_color_red
                    )
                )
                // The error text follows the transfer direction, while the red background and text
                // color are the same for both directions.
                if (fileItem.getTransferType() == TransferModel.TRANSFER_TYPE_DOWNLOAD) {
                    statusView.setText(R.string.transfer_download_error)
                } else {
                    statusView.setText(R.string.transfer_upload_error)
                }

            } else {
                showTransferState(fileItem)
            }
        }


        private fun hideStatusViews() {
            statusView.visibility = View.GONE
            progressBar.visibility = View.GONE
        }


        /**
         * Shows the in-progress badge and bar, blue for downloads and green for uploads, with the
         * same color at both gradient ends.
         */
        private fun showTransferState(fileItem: HouseFileBean) {
            progressBar.visibility = View.VISIBLE
            statusView.visibility = View.VISIBLE
            val color2: String
            val color1: String
            val status: Int = fileItem.status
            // For status 3 and USER_STOP_UPLOAD the badge background and text color are not set
            // here, so they keep whatever the view last had; the label and bar are still updated
            // below.
            if (status != 3 && status != FileResumeBiz.USER_STOP_UPLOAD) {
                if (fileItem.transferType == TransferModel.TRANSFER_TYPE_DOWNLOAD) {
                    statusView.setBackgroundResource(R.drawable.shape_empty_download_selector)
                    statusView.setTextColor(
                        ContextCompat.getColor(
                            itemView.getContext(),
                            R.color.text_color_blue
                        )
                    )
                } else {
                    statusView.setBackgroundResource(R.drawable.shape_empty_upload_selector)
                    statusView.setTextColor(
                        ContextCompat.getColor(
                            itemView.getContext(),
                            R.color.holo_light_green
                        )
                    )
                }
            }
            if (fileItem.transferType == TransferModel.TRANSFER_TYPE_DOWNLOAD) {
                statusView.setText(R.string.transfer_download_ing)
                color1 = "#304FFE"
                // 开始
                color2 =
                    "#304FFE" // 结束
            } else {
                statusView.setText(R.string.transfer_upload_ing)
                color1 = "#3CCB81"
                // 开始
                color2 =
                    "#3CCB81" // 结束
            }

            progressBar.setGradientColors(Color.parseColor(color1), Color.parseColor(color2))
            if (null != fileItem.isStoreHouse && fileItem.isStoreHouse == true && fileItem.transferType == TransferModel.TRANSFER_TYPE_UPLOAD) {
                // nextInt(60) gives 0 to 59, so a store-house upload shows a value from 40 to 99
                // that changes on every bind. The value is written back to the record so that a
                // later failed status can show the same number.
                fileItem.storeHouseProgress = 40 + Random().nextInt(100 - 40)
                progressBar.setSpProgress(fileItem.storeHouseProgress)
            } else if (fileItem.transferType == TransferModel.TRANSFER_TYPE_UPLOAD) {
                if (fileItem.percent > 0) {
                    // percent is used as a fraction, so 0.37 shows 37; zero or less shows 0.
                    progressBar.setSpProgress((fileItem.percent * 100).toInt())
                } else {
                    progressBar.setSpProgress(0)
                }
            } else {
                // A download uses fraction the same way, for example 0.5 gives 50, and shows 0
                // when fraction is null.
                val fraction = fileItem.fraction
                progressBar.setSpProgress(
                    if (fraction != null) {
                        (fraction * 100).toInt()
                    } else {
                        0
                    }
                )
            }
        }


    }
}
