/*
 * RecyclerView adapter that shows FilterModel items as filter chips. In normal mode, a chip's
 * selected state mirrors isCheck and a click passes the adapter position to listener. In edit
 * mode, clicks are ignored and checked items get a gray background. isEditMode is read at bind
 * time, so callers must refresh the list after toggling it for the look to match.
 */
package com.ralsaren.cn.ui.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.FilterModel
import com.ralsaren.cn.extend.isChinese

class WarehouseFilterAdapter : RecycleBaseAdapter<FilterModel, RecyclerView.ViewHolder>() {
    /**
     * Receives layoutPosition. While it is null, clicks do nothing.
     */
    var listener: ((Int) -> Unit)? = null
    var isEditMode = false

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast expects every holder to come from createItemViewHolder.
        bindItemViewHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(layoutInflater.inflate(R.layout.item_filter_list, parent, false))
    }

    fun bindItemViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(getItem(position) as FilterModel?, position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<FilterModel>(itemView) {
        private var nameView: TextView? = itemView.findViewById<TextView>(R.id.tvFilterName)

        init {
            itemView.setOnClickListener {
                // The listener is set once per holder but reads isEditMode and listener at click
                // time, so changes apply without rebinding.
                if (!isEditMode) listener?.invoke(layoutPosition)
            }

        }

        fun bindView(model: FilterModel?, position: Int) {
            // Outside Chinese locales, typeNameEn is used and typeName is the fallback when it is
            // null.
            if (isChinese()) nameView?.text = model?.typeName else nameView?.text = model?.typeNameEn ?: model?.typeName
            if (isEditMode) {
                // In edit mode, checked items get the gray background. Unchecked items get the
                // selector background with the selection cleared.
                if (model != null && model.isCheck) {
                    nameView?.setBackgroundResource(R.drawable.warehouse_filter_circle_gray_corner_bg)
                } else {
                    nameView?.setBackgroundResource(R.drawable.common_btn_bg_filter_circle_blue_corner_selector)
                    // The selection is cleared so a recycled view does not keep the selected look
                    // from an earlier bind.
                    nameView?.isSelected = false
                }
            } else {
                nameView?.setBackgroundResource(R.drawable.common_btn_bg_filter_circle_blue_corner_selector)
                // A null model or an unchecked item leaves the chip unselected.
                nameView?.isSelected = model?.isCheck ?: false
            }
        }
    }

}
