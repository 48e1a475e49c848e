/*
 * Builds the rows of a transfer list, one row per OkGo Progress record, for either the upload list
 * or the download list. RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand off
 * to inflateViewHolder and bindItemViewHolder; ViewHodler.bindData then sets the group header, the
 * file name, the sizes, the progress bar, the divider, the icon and the checkbox. The host sets
 * isUpload, the three group counts, isEditMode and isAllPaused before binding, because the header
 * labels and divider positions are computed from them. Taps on a row, its state icon or the
 * all-start text go back to the host through the listener lambdas.
 */
package com.ralsaren.cn.ui.transfer.adpter

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.base.library.application.BaseApplication
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.TransferExtend
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DateUtils
import com.ralsaren.cn.utils.FileHelper2
import com.ralsaren.cn.utils.FileOpener
import com.ralsaren.cn.utils.FileUtils
import com.ralsaren.cn.utils.ImageLoadUtils
import com.ralsaren.cn.utils.NetworkUtils
import com.ralsaren.cn.widget.WareHouseProgressBar
import com.lzy.okgo.model.Progress

import java.net.URLDecoder
import java.util.Locale

/**
 * Holds the view settings that every row reads. The host has to keep the counts in step with
 * dataArrayList and rebind the rows after changing any of them.
 */
class TransferAdapter : RecycleBaseAdapter<Progress, RecyclerView.ViewHolder>() {

    /**
     * Chooses upload or download behaviour. For uploads the icon comes from filePath and status 6
     * counts as complete; for downloads the icon comes from url and Progress.FINISH counts as
     * complete.
     */
    var isUpload = false
    /**
     * The index arithmetic in the divider methods treats positions 0 to loadingCount-1 as the
     * in-progress group, followed by errorCount error rows and then the finished rows. All three
     * counts also go into the header labels.
     */
    var loadingCount = 0
    var errorCount = 0
    var finishCount = 0
    /**
     * When true, each row shows its checkbox and hides its state icon.
     */
    var isEditMode = false
    /**
     * Read only to choose the all-start label and to send its inverse to allStartListener; the
     * adapter never changes it itself.
     */
    var isAllPaused = false
    /**
     * Each callback receives the tapped Progress and its current adapter position; a null callback
     * makes that tap do nothing.
     */
    var itemClickListener: ((Progress, Int) -> Unit)? = null
    var errorListener: ((Progress, Int) -> Unit)? = null
    var pauseListener: ((Progress, Int) -> Unit)? = null
    var startListener: ((Progress, Int) -> Unit)? = null
    var allStartListener: ((Boolean) -> Unit)? = null

    private val fileHelper = FileHelper2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    /**
     * The cast always holds because every holder is created by inflateViewHolder; viewType is
     * ignored, so all rows share one layout.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(holder as ViewHodler, position)
    }

    /**
     * Caches the row's views once per holder. Click handlers read dataArrayList at adapterPosition
     * at tap time, not at bind time, so they see the item currently bound to the row.
     */
    inner class ViewHodler(itemView: View) : BaseViewHolder<Progress>(itemView) {

        private val transferStateIv: ImageView = itemView.findViewById(R.id.transfer_state_iv)
        private val headLayout: ConstraintLayout = itemView.findViewById(R.id.head_layout)
        private val progressBar: WareHouseProgressBar = itemView.findViewById(R.id.progress_bar)
        private val allStartTv: TextView = itemView.findViewById(R.id.all_start_tv)
        private val typeDescTv: TextView = itemView.findViewById(R.id.type_desc_tv)
        private val fileNameTv: TextView = itemView.findViewById(R.id.file_name_tv)
        private val checkBox: CheckBox = itemView.findViewById(R.id.check_box)
        private val fileScheduleTv: TextView = itemView.findViewById(R.id.file_schedule_tv)
        private val fileTotalSizeTv: TextView = itemView.findViewById(R.id.file_total_size_tv)
        private val pathTv: TextView = itemView.findViewById(R.id.path_tv)
        private val lineView: View = itemView.findViewById(R.id.line)
        /**
         * The only view looked up as nullable, so all icon updates go through safe calls and are
         * skipped if the layout lacks it.
         */
        private val fileImg: ImageView? = itemView.findViewById(R.id.file_img)


        init {
            // Every handler first returns when ClickThrottle reports a frequent click. The
            // adapterPosition check skips rows that have no position, which RecyclerView reports
            // as -1.
            itemView.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) {
                    return@setOnClickListener
                }
                if (adapterPosition > -1) {
                    itemClickListener?.invoke(dataArrayList[adapterPosition], adapterPosition)
                }
            }

            transferStateIv.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) {
                    return@setOnClickListener
                }
                if (adapterPosition > -1) {
                    val item = dataArrayList[adapterPosition]
                    // status 6 marks a fully completed transfer
                    if (item.status == 6) {
                        return@setOnClickListener
                    }
                    // PAUSE goes to pauseListener and ERROR to errorListener; every other status,
                    // including FINISH, goes to startListener.
                    when (item.status) {
                        Progress.PAUSE -> pauseListener?.invoke(
                            item,
                            adapterPosition
                        )
                        Progress.ERROR -> errorListener?.invoke(item, adapterPosition)
                        else -> startListener?.invoke(item, adapterPosition)
                    }
                }
            }

            allStartTv.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) {
                    return@setOnClickListener
                }
                if (adapterPosition > -1) {
                    // Sends the opposite of the current flag. The host must update isAllPaused and
                    // rebind for the label to change.
                    allStartListener?.invoke(!isAllPaused)
                }
            }

        }


        /**
         * Header rule: row 0 always shows the header; any later row shows it only when its status
         * differs from the previous row's and it is ERROR or the completed status for this
         * direction. Example download list [LOADING, LOADING, ERROR, FINISH]: headers at 0, 2 and
         * 3.
         */
        override fun bindData(item: Progress?, position: Int) {
            item ?: return
            if (position != 0) {
                pathTv.visibility = View.GONE
                allStartTv.visibility = View.GONE
                // Path text and the all-start text appear only on row 0, so they are hidden here
                // for recycled views.
                if (item.status == dataArrayList[position - 1].status) {
                    headLayout.visibility = View.GONE
                } else {
                    headLayout.visibility =
                        if (item.status == Progress.ERROR || (isUpload && (item.status == 6)) || (!isUpload && (item.status == Progress.FINISH)))
                            View.VISIBLE else View.GONE
                    // The label is set even when the header stays hidden, which keeps the text in
                    // step with the status.
                    updateTypeDesc(item.status)
                }
            } else {
                headLayout.visibility = View.VISIBLE
                // The all-start text shows only when the first row is not complete for this
                // direction.
                allStartTv.visibility =
                    if ((isUpload && (item.status != 6)) || (!isUpload && (item.status != Progress.FINISH)))
                        View.VISIBLE else View.GONE
                allStartTv.text = if (isAllPaused) BaseApplication.getContext().getString(R.string.transfer_all_pause) else BaseApplication.getContext().getString(R.string.transfer_all_start)
                updateTypeDesc(item.status)
                pathTv.visibility = View.VISIBLE
                pathTv.setText(if (isUpload) R.string.transfer_upload_path else R.string.transfer_download_path)
            }
            // Decodes percent-escapes and turns '+' into spaces; a malformed escape makes
            // URLDecoder throw.
            fileNameTv.text = URLDecoder.decode(item.fileName, "utf-8")
            updateSizeAndDate(item)
            updateProgressState(item)
            updateLineByStatus(item, position)
            setFileIcon(item)

                // This runs after updateProgressState, so the checkbox visibility ends up
                // depending only on isEditMode, even where showCompletedState hid it.
                checkBox.visibility = if (isEditMode){

                    View.VISIBLE
                }else{
                    View.GONE
                }
                // extra3 must be null or a TransferExtend, otherwise the cast throws; null gives
                // an unchecked box.
                val ex = item.extra3
                if (ex != null){
                    ex as TransferExtend
                    checkBox.isChecked = ex.isChecked
                }else{
                    checkBox.isChecked = false
                }


        }

        /**
         * Uploads take the type from the local filePath and downloads from the url.
         */
        private fun setFileIcon(item: Progress) {
            val filePath = if (isUpload) item.filePath else item.url
            // file category codes: 1 image, 2 audio, 3 video, 4 pdf, 5 txt, 6 word, 7 excel, 8 ppt, 9 other
            when (FileOpener.getFileType(filePath)) {
                1 -> fileImg?.setImageResource(R.mipmap.icon_image_big)
                2 -> fileImg?.setImageResource(R.mipmap.icon_default_audio_big)
                3 -> {

                    // The limit is 1024*1024*100 = 104,857,600 bytes. Larger videos get a static
                    // icon, and smaller ones load a frame at time 0 from the same path.
                    if (item.totalSize > 1024 * 1024 * 100) {
                        fileImg?.setImageResource(R.mipmap.icon_video_image_big)
                    } else {
                        ImageLoadUtils.loadVideoFrame(filePath, fileImg, 0f)
                    }
                }
                4 -> fileImg?.setImageResource(R.mipmap.icon_default_pdf_big)
                5 -> fileImg?.setImageResource(R.mipmap.icon_default_txt_big)
                6 -> fileImg?.setImageResource(R.mipmap.icon_default_word_big)
                7 -> fileImg?.setImageResource(R.mipmap.icon_default_excel_big)
                8 -> fileImg?.setImageResource(R.mipmap.icon_default_ppt_big)
                9 -> fileImg?.setImageResource(R.mipmap.icon_default_other_big)
                else -> {
                }
            }
        }

        /**
         * Hides the divider under the last row of a group when another group follows it, so that
         * groups are not split by a line.
         */
        private fun updateLineByStatus(item: Progress, position: Int) {
            when (item.status) {
                // Example: loadingCount 3, errorCount 2, finishCount 1 gives the last error row at
                // position 4, and its line is hidden. With no finished rows nothing follows it, so
                // the line stays.
                Progress.ERROR -> if ((position == loadingCount + errorCount - 1) && finishCount > 0) {
                    lineView.visibility = View.GONE
                } else {
                    lineView.visibility = View.VISIBLE
                }
                // Finished uploads are still an in-progress group for this direction, so they use
                // the in-progress rule.
                Progress.FINISH -> if (!isUpload) {
                    lineView.visibility = View.VISIBLE
                } else {
                    updateLineVisibility(position)
                }
                6 -> lineView.visibility = View.VISIBLE
                else -> updateLineVisibility(position)
            }
        }

        private fun updateLineVisibility(position: Int) {
            // Example: loadingCount 3 with any error or finished rows hides the line at position
            // 2.
            if ((position == loadingCount - 1) && (errorCount > 0 || finishCount > 0)) {
                lineView.visibility = View.GONE
            } else {
                lineView.visibility = View.VISIBLE
            }
        }


        /**
         * In edit mode the state icon is hidden and the progress bar is left as it was.
         */
        private fun updateProgressState(item: Progress) {
            if (isEditMode) {
                transferStateIv.visibility = View.GONE
                checkBox.visibility = View.VISIBLE
            } else {
                when (item.status) {
                    Progress.ERROR -> {
                        progressBar.stopAnimation()
                        progressBar.visibility = View.VISIBLE
                        transferStateIv.visibility = View.VISIBLE
                        val parseColor = Color.parseColor("#FA7268")
                        progressBar.setColors(parseColor, parseColor)
                        // Progress is given as a percentage, 0 to 100; a zero or negative total
                        // shows 0, so there is no division.
                        if (item.totalSize > 0L) {
                            progressBar.setProgress((getProgressRatio(item) * 100).toFloat())
                        } else {
                            progressBar.setProgress(0f)
                        }
                        transferStateIv.setImageResource(if (isUpload) R.mipmap.ic_upload else R.mipmap.ic_download_error)
                    }

                    Progress.FINISH -> {
                        if (!isUpload) {
                            showCompletedState()
                        } else {
                            updateProgressInfo(item)
                        }
                    }

                    6 -> {
                        showCompletedState()
                    }

                    else -> {
                        updateProgressInfo(item)
                    }
                }
            }
        }

        /**
         * Shared by active, paused and, for uploads, finished rows. A non-paused row animates and
         * shows the pause icon; a paused row stops and shows the start icon.
         */
        private fun updateProgressInfo(item: Progress) {
            progressBar.visibility = View.VISIBLE
            transferStateIv.visibility = View.VISIBLE
            if (item.status != Progress.PAUSE) {
                progressBar.startAnimation()
                transferStateIv.setImageResource(R.mipmap.transfer_pause)
            } else {
                progressBar.stopAnimation()
                transferStateIv.setImageResource(R.mipmap.transfer_start)
            }
            val startColor = Color.parseColor("#304FFE")
            val endColor = Color.parseColor("#47ECFF")
            progressBar.setColors(startColor, endColor)
            if (item.totalSize > 0L) {
                progressBar.setProgress((getProgressRatio(item) * 100).toFloat())
            } else {
                progressBar.setProgress(0f)
            }
            // Replaces the date that updateSizeAndDate wrote only when both sizes are non-zero.
            // Example: 250 of 1000 bytes gives a ratio of 0.25 and the text " 25.0%" after the
            // formatted sizes.
            if (item.totalSize != 0L && item.currentSize != 0L) {
                val currentFileSize = FileUtils.formatFileSize(item.currentSize)
                val totalFileSize = FileUtils.formatFileSize(item.totalSize)
                val currentProgress = (getProgressRatio(item) * 100).toFloat()
                // The default locale controls the decimal separator.
                val progressText = String.format(Locale.getDefault(), " %.1f%%", currentProgress)
                val fileScheduleText = "$currentFileSize/$totalFileSize$progressText"
                fileScheduleTv.text = fileScheduleText
            }
        }

        /**
         * Hides the progress bar and stops its animation, and shows the completed icon in the
         * state view.
         */
        private fun showCompletedState() {
            progressBar.stopAnimation()
            transferStateIv.visibility = View.VISIBLE
            transferStateIv.setImageResource(R.mipmap.icon_transfer_right)
            progressBar.visibility = View.GONE
            checkBox.visibility = View.GONE
        }

        /**
         * Picks the group label for a status, filled with the matching count. In-progress rows use
         * a "wait" variant when AppUtils.isWifiOnly is set and NetworkUtils reports no Wi-Fi.
         */
        private fun updateTypeDesc(status: Int) {
            var des = ""
            when (status) {
                Progress.FINISH -> des = if (!isUpload) {
                    BaseApplication.getContext().resources.getString(
                        R.string.transfer_download_complete_format,
                        finishCount
                    )
                } else {
                    BaseApplication.getContext().resources.getString(
                        R.string.transfer_upload_ing_format,
                        loadingCount
                    )
                }

                6 -> {
                    if (isUpload) {
                        des = BaseApplication.getContext().resources.getString(
                            R.string.transfer_upload_complete_format,
                            finishCount
                        )
                    }
                }

                Progress.ERROR -> {
                    des = if (isUpload) {
                        BaseApplication.getContext().resources.getString(
                            R.string.transfer_upload_error_format,
                            errorCount
                        )
                    } else {
                        BaseApplication.getContext().resources.getString(
                            R.string.transfer_download_error_format,
                            errorCount
                        )
                    }
                }
                else -> {
                    des = if (isUpload) {
                        if (!NetworkUtils.isWifi(BaseApplication.getContext()) && AppUtils.isWifiOnly) {
                            BaseApplication.getContext().resources.getString(
                                R.string.transfer_upload_ing_format_wait,
                                loadingCount
                            )
                        } else {
                            BaseApplication.getContext().resources.getString(
                                R.string.transfer_upload_ing_format,
                                loadingCount
                            )
                        }
                    } else {
                        if (!NetworkUtils.isWifi(BaseApplication.getContext()) && AppUtils.isWifiOnly) {
                            BaseApplication.getContext().resources.getString(
                                R.string.transfer_download_ing_format_wait,
                                loadingCount
                            )
                        } else {
                            BaseApplication.getContext().resources.getString(
                                R.string.transfer_download_ing_format,
                                loadingCount
                            )
                        }
                    }
                }
            }
            typeDescTv.text = des
        }

        /**
         * Runs before updateProgressState, so the schedule text shows the record's date unless
         * updateProgressInfo overwrites it.
         */
        private fun updateSizeAndDate(item: Progress) {
            val allSizeText = FileUtils.formatFileSize(item.totalSize)
            fileTotalSizeTv.text = allSizeText
            fileScheduleTv.text = DateUtils.formatTimestampDefault(item.date.toString())
        }
    }


    /**
     * Inflates without attaching to the parent, which RecyclerView requires.
     */
    fun inflateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHodler {
        val view = layoutInflater.inflate(R.layout.transfer_item, viewGroup, false)
        return ViewHodler(view)
    }

    fun bindItemViewHolder(holder: ViewHodler, position: Int) {
        val bean = dataArrayList[position]
        holder.bindData(bean, position)
    }


    /**
     * Returns currentSize/totalSize as a fraction, or 0.0 when the total is zero or negative; the
     * * 1.0 forces floating-point division of the Long sizes.
     */
    fun getProgressRatio(progress: Progress): Double {
        return if (0L < progress.totalSize) progress.currentSize * 1.0 / progress.totalSize else 0.0
    }


}
