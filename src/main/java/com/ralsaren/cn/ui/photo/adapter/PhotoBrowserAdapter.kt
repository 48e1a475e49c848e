/*
 * Shows a list of HouseFileBean items as full-size PhotoView pages, each with an action label
 * beneath it. onCreateViewHolder and onBindViewHolder pass the work to inflateViewHolder and
 * bindItemViewHolder, and the latter hands the bean at that position to ViewHolder.bindData. Each
 * holder forwards taps to the two public callbacks. bindData picks the image source in turn: the
 * bean's local path at status 5, then the file of a download task found by URL, then a thumbnail
 * fetched from the URL. It also sets the label text from the file type, size, failure status or
 * download progress.
 */
package com.ralsaren.cn.ui.photo.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.base.library.widget.CustomTextView
import com.github.chrisbanes.photoview.PhotoView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.download3.DownloadTaskQueries
import com.ralsaren.cn.utils.FileUtils
import com.ralsaren.cn.utils.ImageLoadUtils
import java.io.File
import java.util.Locale

class PhotoBrowserAdapter(private var list: List<HouseFileBean>) : RecycleBaseAdapter<Any, RecyclerView.ViewHolder>() {

    /**
     * Receives the adapter position of the tapped photo; while null, taps do nothing.
     */
    var onItemClickListener: ((Int) -> Unit)? = null
    /**
     * Receives the bean and its position when the action label is tapped.
     */
    var onItemActionListener: ((HouseFileBean, Int) -> Unit)? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
        bindItemViewHolder(holder as ViewHolder, position)
    }

    override fun getItem(position: Int): Any {
        return getFileAt(position)
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent!!, viewType)
    }

    fun getFileAt(position: Int): HouseFileBean {
        return list[position]
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return ViewHolder(layoutInflater.inflate(R.layout.item_photo_browser, parent, false))
    }

    fun bindItemViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getFileAt(position), position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<HouseFileBean>(itemView) {

        private val photoView = itemView.findViewById<PhotoView>(R.id.photoView)
        private val actionTextView = itemView.findViewById<CustomTextView>(R.id.tvLookPhotoOrVideo)

        /**
         * Listeners are set once per holder and read layoutPosition at click time, so a recycled
         * holder reports the item it currently shows.
         */
        init {
            photoView?.setOnClickListener {
                onItemClickListener?.invoke(layoutPosition)
            }

            actionTextView?.setOnClickListener {
                onItemActionListener?.invoke(getFileAt(layoutPosition), layoutPosition)
            }
        }

        override fun bindData(bean: HouseFileBean?, position: Int) {

            // Holders are recycled, so the label's enabled and visible state must be reset from
            // whatever an earlier bind left.
            actionTextView?.isEnabled = true
            actionTextView?.visibility = View.VISIBLE

            // fileType 2 gets the video placeholder, and any other type gets the image one.
            val defaultResID = if (bean?.fileType == 2) {
                R.mipmap.icon_viewpager_default_video
            } else {
                R.mipmap.icon_viewpager_default_image
            }

            when {
                // Status 5 loads the image from the local path and hides the action label; a bean
                // with no local path (every HouseFileBean starts at status 5) is not downloaded.
                bean?.status == 5 && bean.path != null -> {
                    ImageLoadUtils.loadLocalFile(bean.path, photoView, defaultResID)
                    actionTextView?.visibility = View.GONE
                }
                // The failed text stays, because the type-based text below is skipped when status
                // is 4.
                bean?.status == 4 -> {
                    actionTextView?.text = itemView.context.getString(R.string.text_download_failed)
                }
            }

            // A null size is formatted as 0.
            val fileSize = FileUtils.formatFileSize(bean?.fileSize ?: 0)

            if (bean?.status != 4) when (bean?.fileType) {
                1 -> {
                    actionTextView?.text = itemView.context?.getString(R.string.text_look_original_view_size,
                        itemView.context?.getString(R.string.text_look_original_photo), fileSize)
                }
                2 -> {
                    actionTextView?.text = itemView.context.getString(R.string.text_look_original_view_size,
                        itemView.context.getString(R.string.text_look_original_video), fileSize)
                }
                else -> {
                    actionTextView?.text = itemView.context?.getString(R.string.text_look_original_view_size,
                        itemView.context?.getString(R.string.text_look_original_file), fileSize)
                }
            }

            val currentSize = bean?.currentSize

            // Without a current size or a non-zero total, no progress can be computed, so the
            // image comes from a download task or a thumbnail instead.
            if (bean == null || currentSize == null || bean.fileSize == 0L) {

                // Tasks are looked up by URL under the "photo_details" key.
                val task = DownloadTaskQueries.getTaskByUrl(bean?.urlAddress, "photo_details") ?: run {
                    // 如果没有下载任务，加载缩略图
                    ImageLoadUtils.loadVideoThumbnail(bean?.urlAddress, bean?.createdOn, photoView, true, defaultResID)
                    return
                }

                // The task's file is used only if its path is non-empty and the file exists on
                // disk.
                if (task.filePath.isNotEmpty()) {
                    if (File(task.filePath).exists()) {
                        ImageLoadUtils.loadLocalFile(task.filePath, photoView, defaultResID)
                        actionTextView?.visibility = View.GONE
                        return
                    }
                }

                // 本地文件不可用，加载缩略图
                ImageLoadUtils.loadVideoThumbnail(bean?.urlAddress, bean?.createdOn, photoView, true, defaultResID)
                return
            }

            // Long arithmetic multiplies before dividing to keep integer precision; for example,
            // 256 of 1024 bytes gives 25600 / 1024 = 25.
            val progress = (currentSize * 100 / bean.fileSize).toInt()

            // At 0, or after a failed download, the label keeps its text. Any other value disables
            // it and shows the percentage, for example "25%".
            if (progress != 0 && bean.status != 4) {
                actionTextView?.isEnabled = false
                actionTextView?.text = String.format(Locale.getDefault(), "%s%%", progress)
            }
        }
    }
}
