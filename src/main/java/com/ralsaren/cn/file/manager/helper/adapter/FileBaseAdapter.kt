/*
 * Holds the selection rules and display formatting shared by list adapters in the file selector.
 * The selected files themselves live in FileSelectorActivity. toggleSelection queries and changes
 * that set through the activity, which then enforces the count limit from maxCount and the byte
 * budget from spaceSize. In single mode it also records the row of the current pick through the
 * activity's selected tab, so the row picked earlier can be refreshed. Subclasses call the
 * protected helpers from their view holders to draw check icons, durations, dates and sizes.
 */
package com.ralsaren.cn.file.manager.helper.adapter

import android.app.Activity
import android.widget.ImageView
import com.ralsaren.cn.R
import android.support.v7.widget.RecyclerView
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.file.manager.helper.model.FileModel
import com.ralsaren.cn.file.manager.helper.ui.FileSelectorActivity
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 基础文件项适配器类
 * 提供文件选择、格式转换等通用功能
 */
abstract class FileBaseAdapter<D, VH : RecyclerView.ViewHolder>(
    context: Activity?,
    mMaxCount: Int,
    isSingle: Boolean,
    spaceSize: Long
) :
    RecycleBaseAdapter<D, VH>() {

    /**
     * A value of 0 or less means there is no count limit, because the multi-select check only
     * applies when maxCount > 0.
     */
    private var maxCount: Int = 0
    private var isSingle: Boolean = false
    /**
     * -1 disables the byte-budget checks; any other value is compared against file sizes in
     * toggleSelection.
     */
    private var spaceSize: Long = 0
    /**
     * All four callbacks are invoked with ?.invoke, so any callback left null is simply skipped.
     */
    private var onSelect: ((FileModel, Int) -> Unit)? = null
    private var onDeselect: ((FileModel, Int) -> Unit)? = null
    private var onMaxCountExceeded: ((Int) -> Unit)? = null
    private var onSpaceExceeded: (() -> Unit)? = null
    private var activity: Activity? = null

    init {
        this.activity = context
        this.maxCount = mMaxCount
        this.isSingle = isSingle
        this.spaceSize = spaceSize
    }

    fun getActivity() = activity
    fun isSingle() = isSingle
    fun setOnSpaceExceeded(listener: (() -> Unit)?) {
        onSpaceExceeded = listener
    }

    /**
     * 更新选择状态图标
     */
    protected fun updateCheckIcon(ivSelect: ImageView, checked: Boolean) {
        if (checked) {
            ivSelect.setImageResource(R.mipmap.icon_check_friend_checked)
        } else {
            ivSelect.setImageResource(R.mipmap.icon_image_un_select)
        }
    }

    /**
     * 切换文件选中/取消状态
     */
    protected fun toggleSelection(ivSelect: ImageView, file: FileModel, position: Int) {
        // If the activity is null or is not a FileSelectorActivity, a tap does nothing, because
        // the selection state lives only in that activity.
        activity?.let { act ->
            if (act is FileSelectorActivity) {
                // A file with a null or empty path can never be selected or deselected, since the
                // path is the selection key.
                val path = file.path ?: return
                if (path.isEmpty()) return
                if (act.isPathSelected(path)) {
                    // 取消选择
                    act.removeLocalFile(file)
                    updateCheckIcon(ivSelect, false)
                    onDeselect?.invoke(file, position)
                    // In single mode, deselecting leaves nothing picked, so the recorded row is
                    // reset to -1.
                    if (isSingle) {
                        act.setSelectedTab(-1)
                    }
                } else {
                    // 选择文件
                    if (isSingle) {
                        // 单选逻辑
                        if (spaceSize != -1L) {
                            // In single mode the earlier pick is cleared first, so only this file
                            // is compared with the budget. Example: with spaceSize 100, a 120-byte
                            // file triggers onSpaceExceeded, and an 80-byte file replaces the
                            // current pick.
                            if (spaceSize < file.size) {
                                onSpaceExceeded?.invoke()
                            } else {
                                // Order matters here: the old selection is cleared and the new
                                // file added, then notifyItemChanged redraws the previously
                                // recorded row as unchecked, and only then is the new position
                                // recorded.
                                act.clearLocalSelection()
                                act.addLocalFile(file)
                                notifyItemChanged(act.getSelectedTab())
                                act.setSelectedTab(position)
                                updateCheckIcon(ivSelect, true)
                                onSelect?.invoke(file, position)
                            }
                        } else {
                            act.clearLocalSelection()
                            act.addLocalFile(file)
                            notifyItemChanged(act.getSelectedTab())
                            act.setSelectedTab(position)
                            updateCheckIcon(ivSelect, true)
                            onSelect?.invoke(file, position)
                        }
                    } else {
                        // 多选逻辑
                        if (maxCount > 0 && act.getLocalSelectedCount() >= maxCount) {
                            onMaxCountExceeded?.invoke(maxCount)
                        } else {
                            if (spaceSize != -1L) {
                                // The budget is cumulative in multi mode. Example: spaceSize 100
                                // with 60 bytes already selected rejects a 50-byte file because
                                // 110 > 100, but accepts a 40-byte file because the total is
                                // exactly 100.
                                if (spaceSize >= act.getSelectedSize() + file.size) {
                                    act.addLocalFile(file)
                                    updateCheckIcon(ivSelect, true)
                                    onSelect?.invoke(file, position)
                                } else {
                                    onSpaceExceeded?.invoke()
                                }
                            } else {
                                act.addLocalFile(file)
                                updateCheckIcon(ivSelect, true)
                                onSelect?.invoke(file, position)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 格式化时间长度显示
     */
    protected fun formatDuration(duration: Long): String {
        // The input is milliseconds and is truncated to whole seconds. Example: 3725000 ms gives
        // 3725 s, which formats as "01:02:05"; 45000 ms gives "00:45"; anything under 1000 ms
        // gives "00:00".
        val sec = duration / 1000
        if (sec <= 0) {
            return "00:00"
        } else if (sec < 60) {
            return String.format(Locale.getDefault(), "00:%02d", sec % 60)
        } else if (sec < 60 * 60) {
            return String.format(Locale.getDefault(), "%02d:%02d", sec / 60, sec % 60)
        } else {
            return String.format(
                Locale.getDefault(),
                "%02d:%02d:%02d",
                sec / 3600,
                sec % 3600 / 60, sec % 60
            )
        }
    }

    /**
     * 格式化时间戳显示为日期字符串
     */
    protected fun formatDate(time: Long): String {
        // Takes epoch milliseconds and uses the device's default locale and time zone, for example
        // "2020-01-31 14:05".
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return format.format(time)
    }

    /**
     * 格式化文件大小显示
     */
    protected fun formatSize(size: Long): String {
        // The pattern always prints two decimals and drops a leading zero before the point, but
        // every branch that uses it has a value of at least 1.
        val decimalFormat = DecimalFormat("####.00")
        // Each unit is base 1024. Example: 512 gives "512B", 1536 gives 1.5 and "1.50KB", and 3 *
        // 1024 * 1024 gives "3.00MB"; sizes of 1024^4 bytes or more give "error".
        return if (size < 1024) {
            "${size}B"
        } else if (size < 1024 * 1024) {
            val sz = size / 1024f
            "${decimalFormat.format(sz)}KB"
        } else if (size < 1024 * 1024 * 1024) {
            val sz = size / 1024f / 1024f
            "${decimalFormat.format(sz)}MB"
        } else if (size < 1024L * 1024 * 1024 * 1024) {
            val sz = size / 1024f / 1024f / 1024f
            "${decimalFormat.format(sz)}GB"
        } else {
            "error"
        }
    }
}
