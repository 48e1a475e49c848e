/*
 * Shows FolderBean rows in a RecyclerView, each with a fixed folder icon, a middle-ellipsized name
 * and a formatted creation time. onCreateViewHolder inflates a row layout into the inner
 * ViewHolder, whose init looks up its views once and wires the click, long-click and choose-icon
 * listeners. onBindViewHolder fetches the item for the position and lets the holder fill the row.
 * The listeners live on the adapter and are read only when an event fires, so they can be set
 * before or after rows exist.
 */
package com.ralsaren.cn.ui.folder.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.FolderBean
import com.ralsaren.cn.utils.DateUtils
import com.ralsaren.cn.widget.MiddleEllipsizingView
import com.makeramen.roundedimageview.RoundedImageView

class FolderAdapter : RecycleBaseAdapter<FolderBean, RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        bindItemViewHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(group, viewType)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Each listener stays null until its setter is called, and until then events of that kind do
     * nothing.
     */
    private var onItemClickListener: OnItemClickListener? = null

    private var onLongItemClickListener: OnLongItemClickListener? = null

    private var onChooseClickListener: OnChooseClickListener? = null

    fun setOnLongItemClickListener(onLongItemClickListener: OnLongItemClickListener) {
        this.onLongItemClickListener = onLongItemClickListener
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun setOnChooseClickListener(onChooseClickListener: OnChooseClickListener) {
        this.onChooseClickListener = onChooseClickListener
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<FolderBean?>(itemView) {

        private var fileIcon: ImageView? = null
        private var chooseView: ImageView? = null
        private var fileNameView: MiddleEllipsizingView? = null
        private var uploadTimeView: TextView? = null

        /**
         * A null item returns early and leaves whatever a recycled holder showed before, since
         * nothing is reset here.
         */
        override fun bind(bean: FolderBean?, position: Int) {
            if (bean == null) {
                return
            }

            // A null file name shows as empty text rather than the word null.
            fileNameView?.text = bean.fileName ?: ""

            // The choose icon is hidden on every bound row.
            chooseView?.visibility=View.GONE

                // Every row gets the same folder icon, whatever the bean holds.
                fileIcon?.setImageResource(R.mipmap.icon_folder_image)

            uploadTimeView?.text=DateUtils.formatTimestampDefault(bean.createdOn)

        }

        init {
            fileIcon = itemView.findViewById<RoundedImageView>(R.id.iv_file)
            fileNameView = itemView.findViewById(R.id.tv_file_name)
            chooseView = itemView.findViewById(R.id.iv_space_file_choose)
            uploadTimeView = itemView.findViewById(R.id.tv_file_upload_time)
            itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(view: View?): Boolean {
                    onLongItemClickListener?.onItemLongClick(layoutPosition)
                    // The long press is consumed when a listener handled it, so the click does not
                    // also fire on release.
                    return onLongItemClickListener != null
                }
            })
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // layoutPosition is read at click time, so it gives the row's current place in
                    // the layout rather than the position it was bound at.
                    onItemClickListener?.onItemClick(layoutPosition)
                }
            })

            chooseView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onChooseClickListener?.onChooseClick(layoutPosition)
                }
            })
        }
    }

    fun createItemViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        // Passing false for attachToRoot lets the RecyclerView add the row itself while still
        // applying the parent's layout params.
        val itemView = layoutInflater.inflate(R.layout.item_private_space_file_list, parent, false)
        return ViewHolder(itemView)
    }

    fun bindItemViewHolder(holder: ViewHolder, position: Int) {
        // The item is cast to a nullable bean, so a null entry reaches bind and is skipped there.
        val item = getItem(position) as FolderBean?
        holder.bind(item, position)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    interface OnChooseClickListener {
        fun onChooseClick(position: Int)
    }

    interface OnLongItemClickListener {
        fun onItemLongClick(position: Int)
    }
}
