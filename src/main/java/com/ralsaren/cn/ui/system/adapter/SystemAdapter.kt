/*
 * Lays out the system module grid, binding each SystemBean's name and icon resource into the
 * item_system_child_list row. The two listener interfaces receive only the holder's
 * layoutPosition, so callers look up the bean themselves. Listeners are set through the setter
 * methods; while one is unset, that click does nothing.
 */
package com.ralsaren.cn.ui.system.adapter

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.SystemBean
import com.ralsaren.cn.utils.DensityUtils

class SystemAdapter : RecycleBaseAdapter<SystemBean, RecyclerView.ViewHolder>() {
    private var longItemClickListener: OnLongItemClickListener? = null
    private var itemClickListener: OnItemClickListener? = null


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent!!, viewType)
    }

    fun setOnLongItemClickListener(onLongItemClickListener: OnLongItemClickListener) {
        this.longItemClickListener = onLongItemClickListener
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.itemClickListener = onItemClickListener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_system_child_list, parent, false)
        return ViewHolder(view)
    }

    fun bindItemViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position) as SystemBean?, position)
    }

    inner class ViewHolder : BaseViewHolder<SystemBean> {
        /**
         * Declared nullable, so each use is a ?. call, and a view id missing from the layout
         * leaves that part of the row unset.
         */
        private val iconView: ImageView?
        private val moduleNameView: TextView?
        private val itemRootLayout: ConstraintLayout?

        constructor(itemView: View) : super(itemView) {

            iconView = itemView.findViewById(R.id.ivSystemIcon)
            moduleNameView = itemView.findViewById(R.id.tvSystemModuleName)
            itemRootLayout = itemView.findViewById(R.id.layoutItemRoot)

            // The whole row, not just the icon, takes long presses and taps.
            itemView.setOnLongClickListener { v ->
                longItemClickListener?.onLongItemClick(layoutPosition)
                // Returning true consumes the long press so the normal click listener does not fire.
                true
            }

            itemView.setOnClickListener { v -> itemClickListener?.onItemClick(layoutPosition) }
        }

        override fun bindData(bean: SystemBean?, position: Int) {
            when {
                // Same row rule as the launcher grid but with 20dp, converted on every bind: with
                // 6 items, positions 0 to 3 get top padding and 4 and 5 (6 - 6 % 4 = 4) get bottom
                // padding.
                adapterPosition < 4 -> itemRootLayout?.setPadding(0, DensityUtils.dip2px(itemRootLayout?.context, 20f), 0, 0)
                //剩余最后刚好够4个的pos
                getItemCount() - getItemCount() % 4 <= adapterPosition -> itemRootLayout?.setPadding(0, 0, 0, DensityUtils.dip2px(itemRootLayout?.context, 20f))
                else -> itemRootLayout?.setPadding(0, 0, 0, 0)
            }
            moduleNameView?.text = bean?.name
            // A null bean or icon passes 0, which Android treats as no resource and so clears the
            // image.
            iconView?.setImageResource(bean?.icon ?: 0)
        }
    }

    interface OnLongItemClickListener {
        fun onLongItemClick(position: Int)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
