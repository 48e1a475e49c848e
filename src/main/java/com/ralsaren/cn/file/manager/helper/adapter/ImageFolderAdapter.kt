/*
 * Shows image folders as list rows, each with a cover taken from the folder's first file, a photo
 * count, the folder name and a mark on the chosen folder. Rows are built by createItemViewHolder
 * and filled through bindItemViewHolder, which hands the item at the position to
 * ViewHolder.bindData. Taps go back to the owner through itemClickListener.
 */
package com.ralsaren.cn.file.manager.helper.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.file.manager.helper.model.FolderModel
import com.ralsaren.cn.utils.ClickThrottle

class ImageFolderAdapter(val context: Context?) : RecycleBaseAdapter<FolderModel, RecyclerView.ViewHolder>() {
    var itemClickListener: ((FolderModel, Int) -> Unit)? = null
    /**
     * Compared with FolderModel.name in bindData to decide which row shows the select mark.
     * Assigning it does not refresh rows already bound, so the owner has to trigger a rebind.
     */
    var selectedFolderName: String? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from createItemViewHolder, which returns this class's ViewHolder, so
        // the cast matches.
        bindItemViewHolder(holder as BaseViewHolder<FolderModel>, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<FolderModel> {
        val view = layoutInflater.inflate(R.layout.item_more_folder, parent, false)
        return ViewHolder(view)
    }

    fun bindItemViewHolder(holder: BaseViewHolder<FolderModel>, position: Int) {
        holder.bindData(getItem(position), position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<FolderModel>(itemView) {


        private val coverView = itemView.findViewById<ImageView>(R.id.ivCover)
        private val selectView = itemView.findViewById<ImageView>(R.id.ivFolderSelect)
        private val nameView = itemView.findViewById<TextView>(R.id.tvFolderName)
        private val countView = itemView.findViewById<TextView>(R.id.tvFolderChildCount)

        init {
            itemView.setOnClickListener {
                // A tap that ClickThrottle reports as too frequent is dropped before the listener
                // runs.
                if (ClickThrottle.isFrequentClick()) {
                    return@setOnClickListener
                }
                itemClickListener?.invoke(getItem(adapterPosition), adapterPosition)
            }
        }


        override fun bindData(model: FolderModel?, position: Int) {
            super.bindData(model, position)
            if (model != null) {
                // A folder with 12 files gets the first file's path as its cover and photos_x
                // formatted with 12. With a null context the count text is set to null and shows
                // empty.
                if (!model.files.isNullOrEmpty()) {
                    coverView.loadImage(model.files!![0].path)
                    countView.text = context?.getString(R.string.photos_x, model.files!!.size)
                } else {
                    // Rows are recycled, so an empty or null file list still overwrites the cover
                    // and count left by an earlier folder.
                    coverView.loadImage("")
                    countView.text = ""
                }
                nameView.text = model.name

                if (model.name == selectedFolderName) {
                    selectView.visibility = View.VISIBLE
                } else {
                    selectView.visibility = View.GONE
                }
            }
        }
    }

}
