/*
 * Shows a folder's contents as rows with a thumbnail, name, size and date, and sends taps either
 * to navigation, preview or selection. The adapter stores only the click callbacks and the
 * isViewImage flag. The check state of each row is read from and written to FileSelectorActivity
 * through the FileBaseAdapter helpers. A tap on a row goes to onFolderClick for folders and, when
 * isViewImage is true, to onImageClick for files. In every other case, and on any tap of the check
 * icon, toggleSelection in the base class runs.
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
import com.ralsaren.cn.extend.loadImageFile
import com.ralsaren.cn.file.manager.helper.model.FileModel
import com.ralsaren.cn.file.manager.helper.ui.FileSelectorActivity

/**
 * 文件浏览适配器
 * 主要用于普通文件和图片视频文件的显示
 */
class FileBrowserAdapter(
    context: Activity?,
    maxCount: Int,
    isSingle: Boolean,
    isViewImage: Boolean,
    spaceSize: Long
) :
    FileBaseAdapter<FileModel, BaseViewHolder<FileModel>>(
        context, maxCount, isSingle, spaceSize
    ) {

    /**
     * When true, a tap on a file row opens it through onImageClick instead of selecting it; the
     * check icon then stays the only way to select.
     */
    private var isViewImage: Boolean = true
    private var onImageClick: ((FileModel, Int) -> Unit)? = null
    private var onFolderClick: ((FileModel, Int) -> Unit)? = null

    init {
        this.isViewImage = isViewImage
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<FileModel> {
        // There is only one row layout, so viewType is ignored.
        return ViewHolder(layoutInflater.inflate(R.layout.item_file_browser, parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder<FileModel>, position: Int) {
        holder.bindData(getItem(position), position)
    }

    fun isViewImage(): Boolean {
        return isViewImage
    }

    fun setOnImageClick(listener: ((FileModel, Int) -> Unit)?) {
        onImageClick = listener
    }

    fun getOnImageClick(): ((FileModel, Int) -> Unit)? {
        return onImageClick
    }

    fun setOnFolderClick(listener: ((FileModel, Int) -> Unit)?) {
        onFolderClick = listener
    }

    fun getOnFolderClick(): ((FileModel, Int) -> Unit)? {
        return onFolderClick
    }

    /**
     * 文件浏览ViewHolder
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder<FileModel>(itemView) {
        private val thumbnail: ImageView = itemView.findViewById(R.id.ivImage)
        private val nameView: TextView = itemView.findViewById(R.id.tvFileName)
        private val selectView: ImageView = itemView.findViewById(R.id.ivSelect)
        private val sizeView: TextView = itemView.findViewById(R.id.tvSize)
        private val dateView: TextView = itemView.findViewById(R.id.tvDate)

        init {
            // 设置点击事件
            itemView.setOnClickListener {
                // adapterPosition is read when the tap happens, not when the row is bound, so the
                // item matches the row's current place in the list.
                val fileModel = getItem(adapterPosition)
                if (fileModel.isFolder) {
                    onFolderClick?.invoke(fileModel, adapterPosition)
                } else if (isViewImage) {
                    onImageClick?.invoke(fileModel, adapterPosition)
                } else {
                    // Used only for files when isViewImage is false; folders never reach
                    // toggleSelection from a row tap.
                    toggleSelection(selectView, fileModel, adapterPosition)
                }
            }

            // 设置选择框点击事件
            selectView.setOnClickListener {
                // A folder row hides this icon, so in practice this listener only fires for files.
                toggleSelection(selectView, getItem(adapterPosition), adapterPosition)
            }
        }

        override fun bindData(data: FileModel?, position: Int) {
            super.bindData(data, position)
            data?.let { model ->
                if (model.isFolder) {
                    // 文件夹处理
                    loadImage(thumbnail, R.mipmap.icon_folder_image)
                    // Folders get no check icon and no size line; a recycled file row has both
                    // made visible again in the else branch.
                    selectView.visibility = View.GONE
                    sizeView.visibility = View.GONE
                } else {
                    // 文件处理
                    selectView.visibility = View.VISIBLE
                    sizeView.visibility = View.VISIBLE

                    // 根据文件类型加载不同的图标，图片和视频直接加载文件
                    when (model.fileType) {
                        1 -> {
                            loadImage(
                                thumbnail,
                                R.mipmap.icon_default_pdf_big
                            )
                        }
                        2 -> {
                            loadImage(
                                thumbnail,
                                R.mipmap.icon_default_word_big
                            )
                        }
                        3 -> {
                            loadImage(
                                thumbnail,
                                R.mipmap.icon_default_excel_big
                            )
                        }
                        4 -> {
                            loadImage(
                                thumbnail,
                                R.mipmap.icon_default_ppt_big
                            )
                        }
                        5 -> {
                            loadImage(
                                thumbnail,
                                R.mipmap.icon_default_txt_big
                            )
                        }
                        6 -> {
                            loadImage(
                                thumbnail,
                                R.mipmap.icon_default_audio_big
                            )
                        }
                        7 -> {
                            loadImageFile(
                                thumbnail,
                                model.path
                            )
                        }
                        8 -> {
                            loadImageFile(
                                thumbnail,
                                model.path
                            )
                        }
                        else -> {
                            loadImage(
                                thumbnail,
                                R.mipmap.icon_default_other_big
                            )
                        }
                    }

                    // 设置选择状态
                    val act = getActivity()
                    if (act != null && act is FileSelectorActivity) {
                        val path = model.path
                        val isSelected = if (path.isNullOrEmpty()) false else act.isPathSelected(path)
                        updateCheckIcon(selectView, isSelected)

                        // Recording the row of an already-selected file lets a later single-mode
                        // pick refresh this row through notifyItemChanged and clear its check.
                        if (isSingle() && isSelected) {
                            act.setSelectedTab(position)
                        }
                    }
                }

                // 设置文件信息
                nameView.text = model.name
                // Size and date text are set for folders too; only the size view is hidden for
                // them.
                sizeView.text = formatSize(model.size)
                dateView.text = formatDate(model.time)
            }
        }
    }
}
