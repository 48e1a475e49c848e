/*
 * Renders a RecyclerView list of upload transfer records, one cell_file row per TransferModel,
 * with a section header and a divider for each group of statuses. The caller owns the shared state
 * and must set it before binding: running picks the all-start or all-pause label, and finishCount,
 * loadingCount and errorCount fill the header texts and decide the divider positions. The divider
 * arithmetic treats the first loadingCount positions as in-progress rows, the next errorCount
 * positions as failed rows, and the rest as finished rows. ViewHolder.bindData drives each row
 * through updateStatusViews, applyStatusVisibility and setFileIcon. Clicks are throttled and then
 * handed to the listener lambdas.
 */
package com.ralsaren.cn.ui.transfer.adpter

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import com.base.library.application.BaseApplication
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DateUtils
import com.ralsaren.cn.utils.FileOpener
import com.ralsaren.cn.utils.FileUtils
import com.ralsaren.cn.utils.ImageLoadUtils
import com.ralsaren.cn.utils.NetworkUtils
import com.ralsaren.cn.widget.WareHouseProgressBar
import com.ralsaren.greendao.biz.FileResumeBiz
import com.ralsaren.greendao.model.TransferModel
import java.util.Locale

class FileUploadAdapter(var list: List<TransferModel>) : RecycleBaseAdapter<Any, FileUploadAdapter.ViewHolder>() {

    /**
     * Read only when row 0 is bound and when the all-start text is tapped. The adapter never
     * changes it, so the caller must set it and rebind row 0 for the label to switch.
     */
    var running = false

    /**
     * Set by the caller and never recomputed here. If they disagree with the list contents, the
     * headers show wrong counts and dividers hide on the wrong rows.
     */
    var finishCount = 0
    var loadingCount = 0
    var errorCount = 0

    /**
     * Receives the row's itemView and its adapter position when the state icon is tapped.
     */
    var stateClickListener: ((View, Int) -> Unit)? = null

    /**
     * Receives the negation of running, so it gets true when the caller reports that nothing is
     * running.
     */
    var allStartListener: ((Boolean) -> Unit)? = null

    var itemClickListener: ((TransferModel, Int) -> Unit)? = null

    /**
     * Read only in bindData, so a change shows only after the rows are rebound.
     */
    var checkMode: Boolean = false

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.cell_file, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        // Indexes list directly. Replacing or changing list needs a notify call from the caller.
        holder.bindData(list[i], i)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder internal constructor(itemView: View) : BaseViewHolder<TransferModel>(itemView) {
        private val headLayout: ConstraintLayout = itemView.findViewById(R.id.head_layout)
        private val fileIcon: ImageView = itemView.findViewById(R.id.imageView)
        private val titleText: CustomTextView = itemView.findViewById(R.id.textViewTitle)
        private val uploadTimeText: CustomTextView = itemView.findViewById(R.id.tvUploadTime)
        private val totalSizeText: CustomTextView = itemView.findViewById(R.id.tvUploadTotalSize)
        private val progressBar: WareHouseProgressBar = itemView.findViewById(R.id.progressBar)
        private val allStartText: CustomTextView = itemView.findViewById(R.id.all_start_tv)
        private val pathText: CustomTextView = itemView.findViewById(R.id.path_tv)
        private val typeDescText: CustomTextView = itemView.findViewById(R.id.type_desc_tv)
        private val stateIcon: ImageView = itemView.findViewById(R.id.transfer_state_iv)
        private val checkBox: CheckBox = itemView.findViewById(R.id.check_box)
        private val lineView: View = itemView.findViewById(R.id.line)

        /**
         * Gradient for active progress. updateProgressView reapplies it on every bind because the
         * failed branch paints the same recycled bar red.
         */
        private var startColor: Int = Color.parseColor("#304FFE")
        private var endColor: Int = Color.parseColor("#47ECFF")

        init {
            itemView.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) return@setOnClickListener
                // adapterPosition is negative while the row is being removed or has not been laid
                // out yet. Returning early keeps list from being indexed with -1.
                if (adapterPosition < 0) return@setOnClickListener
                itemClickListener?.invoke(list[adapterPosition], adapterPosition)
            }

            stateIcon.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) return@setOnClickListener
                if (adapterPosition < 0) return@setOnClickListener
                stateClickListener?.invoke(itemView, adapterPosition)
            }

            allStartText.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) return@setOnClickListener

                // Only the sign of layoutPosition is checked; the position itself is not passed to
                // the listener.
                val position = this@ViewHolder.layoutPosition
                if (position > -1) {
                    allStartListener?.invoke(!running)
                }
            }
        }

        override fun bindData(model: TransferModel?, position: Int) {
            if (model == null) {
                return
            }
            // Row 0 always shows the header. The all-start button appears only for the in-progress
            // statuses, and its label follows running.
            if (position == 0) {
                headLayout.visibility = View.VISIBLE
                val status = model.status
                if (status == FileResumeBiz.SAVE_FINISH || status == FileResumeBiz.LOADING_FAILED || status == FileResumeBiz.FILE_NOT_EXIST) {
                    //hide all  start button
                    allStartText.visibility = View.GONE
                } else if (status == FileResumeBiz.LOADING_FILE || status == FileResumeBiz.WAITING_LOADING || status == FileResumeBiz.USER_STOP_UPLOAD) {
                    //show all start button
                    allStartText.visibility = View.VISIBLE

                    if (running) {
                        allStartText.text = BaseApplication.getContext().getString(R.string.transfer_all_pause)
                    } else {
                        allStartText.text = BaseApplication.getContext().getString(R.string.transfer_all_start)
                    }
                }
                pathText.visibility = View.VISIBLE
                pathText.setText(R.string.transfer_upload_path)
                // The status text is set even when the header ends up hidden, so a recycled view
                // always carries current text.
                typeDescText.text = buildStatusText(model.status)
            } else {
                pathText.visibility = View.GONE
                allStartText.visibility = View.GONE

                // For rows after the first, the header hides when the status equals the previous
                // item's status. When the status differs, the header shows only for the finished,
                // failed or file-missing statuses. For example, LOADING_FILE followed by
                // WAITING_LOADING keeps a single in-progress header.
                if (model.status == list[position - 1].status)
                    headLayout.visibility = View.GONE
                else {
                    if (model.status == FileResumeBiz.FILE_NOT_EXIST || model.status == FileResumeBiz.LOADING_FAILED || model.status == FileResumeBiz.SAVE_FINISH) {
                        headLayout.visibility = View.VISIBLE
                    } else {
                        headLayout.visibility = View.GONE
                    }
                }
                typeDescText.text = buildStatusText(model.status)
            }

            updateStatusViews(model)
            applyStatusVisibility(lineView, model, position)

            // The check box follows checkMode for every row. Its checked state comes from the
            // model, so recycled rows do not keep an old tick.
            val boxVisible = if (checkMode) View.VISIBLE else View.GONE
            checkBox.visibility = boxVisible
            checkBox.isChecked = model.check
            titleText.text = model.fileName
            setFileIcon(model, fileIcon)
        }

        private fun updateStatusViews(model: TransferModel) {
            // Each string stays empty when its value is zero. For example, a row with currentSize
            // 0 shows only "/" followed by the total size and the percentage.
            var currentSize = ""
            var totalSize = ""
            var uploadTime = ""
            if (model.currentSize > 0L)
                currentSize = FileUtils.formatFileSize(model.currentSize)
            if (model.totalSize != 0L)
                totalSize = FileUtils.formatFileSize(model.totalSize)
            if (model.date != 0L)
                // The timestamp is passed to DateUtils as the decimal string of the long.
                uploadTime = DateUtils.formatTimestampDefault(model.date.toString())

            val status = model.status
            if (status == FileResumeBiz.SAVE_FINISH) {
                //上传完毕
                //1.上传时间
                if (model.date != 0L)
                    uploadTimeText.text = uploadTime
                //2.文件大小
                if (model.totalSize != 0L)
                    totalSizeText.text = totalSize
                progressBar.stopAnimation()
                progressBar.visibility = View.GONE
                stateIcon.setImageResource(R.mipmap.icon_transfer_right)//显示上传完毕图标
            } else if (status == FileResumeBiz.LOADING_FILE) {
                //正在上传
                //1.上传进度
                val percentage = AppUtils.formatProgress(model.percent * 100).toString()
                // Uses the default locale. %% prints a literal percent sign after a leading space.
                val uploadStr = String.format(Locale.getDefault(), " %s%%", percentage)
                val uploadState = currentSize + "/" + totalSize + uploadStr
                uploadTimeText.text = uploadState//上传大小和百分比
                //2.文件大小
                if (model.totalSize != 0L)
                    totalSizeText.text = totalSize
                // Only the actively uploading branch starts the animation. Every other branch
                // stops it, because a recycled holder may arrive still animating.
                progressBar.startAnimation()
                progressBar.visibility = View.VISIBLE
                updateProgressView(model)
            } else if (status == FileResumeBiz.WAITING_LOADING || status == FileResumeBiz.USER_STOP_UPLOAD) {
                //等待上传或已暂停
                //1.上传进度
                val percentage = AppUtils.formatProgress(model.percent * 100).toString()
                val uploadStr = String.format(Locale.getDefault(), " %s%%", percentage)
                val uploadState = currentSize + "/" + totalSize + uploadStr
                uploadTimeText.text = uploadState//上传大小和百分比
                //2.文件大小
                if (model.totalSize != 0L)
                    totalSizeText.text = totalSize
                progressBar.stopAnimation()
                progressBar.visibility = View.GONE
                updateProgressView(model)
            } else if (status == FileResumeBiz.LOADING_FAILED || status == FileResumeBiz.FILE_NOT_EXIST) {
                //上传失败
                //1.上传时间
                if (model.date != 0L)
                    uploadTimeText.text = uploadTime
                //2.文件大小
                if (model.totalSize != 0L)
                    totalSizeText.text = totalSize
                progressBar.stopAnimation()
                // Failed and file-missing rows keep the bar visible but paint it red, frozen at
                // the progress already reached.
                progressBar.visibility = View.VISIBLE
                stateIcon.visibility = View.VISIBLE//显示状态图标
                val selectColor = Color.parseColor("#FA7268")
                progressBar.setColors(selectColor, selectColor)//设置进度条颜色
                // Zero or negative percent is shown as an empty bar.
                if (model.percent > 0) {
                    val temp = model.percent * 100
                    progressBar.setProgress(temp.toFloat())//设置百分比
                } else {
                    progressBar.setProgress(0.0f)//设置百分比
                }
                stateIcon.setImageResource(R.mipmap.ic_upload) //显示上传图标
            }
        }

        /**
         * Shared by the uploading, waiting and paused branches. Waiting or paused rows get
         * transfer_start and uploading rows get transfer_pause, then the blue gradient is restored
         * over any red from a previous bind.
         */
        private fun updateProgressView(model: TransferModel) {
            progressBar.visibility = View.VISIBLE
            stateIcon.visibility = View.VISIBLE
            if (model.status  == FileResumeBiz.WAITING_LOADING || model.status  == FileResumeBiz.USER_STOP_UPLOAD) {
                stateIcon.setImageResource(R.mipmap.transfer_start)//未开始
            } else {
                stateIcon.setImageResource(R.mipmap.transfer_pause)//正在上传
            }
            progressBar.setColors(startColor, endColor)//设置进度条颜色
            if (model.percent > 0) {
                val temp = model.percent * 100
                progressBar.setProgress(temp.toFloat())//设置百分比
            } else {
                progressBar.setProgress(0.0f)//设置百分比
            }
        }

    }

    /**
     * FileOpener.getFileType returns an integer code that selects the icon. Images load from the
     * file path with a placeholder. Codes outside 1 to 9 fall back to icon_file_image.
     */
    private fun setFileIcon(model: TransferModel, iv: ImageView) {
        val filePath = model.filePath
        when (FileOpener.getFileType(filePath)) {
            1 -> //图片文件
                ImageLoadUtils.loadBitmap(filePath, iv, R.mipmap.icon_image_big)
            2 -> //音乐
                iv.setImageResource(R.mipmap.icon_default_audio_big)
            3 -> { //视频
                // large videos (over 100 MB) get a placeholder instead of a frame
                if (model.totalSize > 104857600L) {
                    iv.setImageResource(R.mipmap.icon_video_image)
                } else {
                    ImageLoadUtils.loadVideoFrame(model.filePath, iv, 0.0f)
                }
            }
            4 -> //PDF文件
                iv.setImageResource(R.mipmap.icon_default_pdf_big)
            5 -> //文本文件
                iv.setImageResource(R.mipmap.icon_default_txt_big)
            6 -> //WORD文件
                iv.setImageResource(R.mipmap.icon_default_word_big)
            7 -> //Excel文件
                iv.setImageResource(R.mipmap.icon_default_excel_big)
            8 -> //PPT文件
                iv.setImageResource(R.mipmap.icon_default_ppt_big)
            9 -> //其它文件
                iv.setImageResource(R.mipmap.icon_default_other_big)
            else -> iv.setImageResource(R.mipmap.icon_file_image)
        }
    }

    // hides the divider below the last item of a group when another group follows
    private fun applyStatusVisibility(lineView: View, model: TransferModel, position: Int) {
        val status = model.status
        when (status) {
            0 -> lineView.visibility = View.VISIBLE
            // Literal status 0 always shows the divider, and any status other than 0 or 4 uses the
            // in-progress position rule. For status 4, take loadingCount 3, errorCount 2 and
            // finishCount 1: the row at position 4 hides its line, and every other status-4 row
            // shows it.
            4 ->
                if (position == loadingCount + errorCount - 1 && finishCount > 0) {
                    lineView.visibility = View.GONE
                } else {
                    lineView.visibility = View.VISIBLE
                }
            else -> applyPositionVisibility(lineView, position)
        }
    }

    private fun applyPositionVisibility(lineView: View, position: Int) {
        // The last in-progress row, at position loadingCount minus 1, hides its line when any
        // failed or finished rows follow. With loadingCount 2 that is position 1. With
        // loadingCount 0 the target is -1, which no bound row matches.
        if (position == loadingCount - 1 && (errorCount > 0 || finishCount > 0)) {
            lineView.visibility = View.GONE
        } else {
            lineView.visibility = View.VISIBLE
        }
    }

    /**
     * Builds the header text from the group counts, so the shown numbers are only as current as
     * the caller's counts.
     */
    private fun buildStatusText(status: Int): String {
        if (status == FileResumeBiz.SAVE_FINISH) {
            return BaseApplication.getContext().getString(R.string.transfer_upload_complete_format, finishCount)
        } else if (status == FileResumeBiz.LOADING_FILE || status == FileResumeBiz.WAITING_LOADING || status == FileResumeBiz.USER_STOP_UPLOAD) {
            return BaseApplication.getContext().getString(R.string.transfer_upload_ing_format, loadingCount)
        } else if (status == FileResumeBiz.LOADING_FAILED || status == FileResumeBiz.FILE_NOT_EXIST) {
            return BaseApplication.getContext().getString(R.string.transfer_upload_error_format, errorCount)
        } else {
            // Statuses outside the three groups get the waiting-style string only when the device
            // is not on Wi-Fi and the app restricts uploads to Wi-Fi. Both strings use
            // loadingCount.
            return if (!NetworkUtils.isWifi(BaseApplication.getContext()) && AppUtils.isUploadOnlyOnWifi()) {
                BaseApplication.getContext().getString(R.string.transfer_upload_ing_format_wait, loadingCount)
            } else {
                BaseApplication.getContext().getString(R.string.transfer_upload_ing_format, loadingCount)
            }
        }
    }

}
