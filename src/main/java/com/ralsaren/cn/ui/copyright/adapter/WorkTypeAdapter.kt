/*
 * Shows a list of WorkTypeBean rows, each with the type name and a choice marker that appears only
 * when the bean is checked. RecyclerView creates rows through createItemViewHolder, which inflates
 * item_deposit_work_type, and binds them through bindItemViewHolder, which looks the item up by
 * position and passes it to ViewHolder.bind. Taps pass through ClickThrottle and then reach the
 * listener stored by setItemClickListener, along with the item at the row's current adapter
 * position. The adapter never changes checked itself.
 */
package com.ralsaren.cn.ui.copyright.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.WorkTypeBean
import com.ralsaren.cn.utils.ClickThrottle

class WorkTypeAdapter(context: Context?) : RecycleBaseAdapter<WorkTypeBean, RecyclerView.ViewHolder>() {
    private var context: Context? = context

    /**
     * Stays null until setItemClickListener is called, and taps do nothing while it is null.
     */
    private var itemClickListener: ((WorkTypeBean, Int) -> Unit)? = null

    /**
     * RecyclerView passes the view type in this Int. It is forwarded but never read, so every row
     * uses the same layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(viewGroup, position)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast always holds because onCreateViewHolder only returns this adapter's ViewHolder.
        bindItemViewHolder(viewHolder as ViewHolder, position)
    }
    fun setItemClickListener(listener: ((WorkTypeBean, Int) -> Unit)?) {
        itemClickListener = listener
    }

    fun getItemClickListener(): ((WorkTypeBean, Int) -> Unit)? {
        return itemClickListener
    }

    fun createItemViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
        // Passing the parent with attachToRoot false gives the row its layout params while leaving
        // RecyclerView to attach it.
        val inflate = getInflater().inflate(R.layout.item_deposit_work_type, viewGroup, false)
        return ViewHolder(inflate)
    }

    fun bindItemViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = getItem(position) as WorkTypeBean
        viewHolder.bind(item, position)
    }
    inner class ViewHolder(itemView: View) : BaseViewHolder<WorkTypeBean>(itemView) {

        private val workTypeText: TextView = itemView.findViewById(R.id.tvWorkType)
        private val depositChooseImage: ImageView = itemView.findViewById(R.id.ivDepositChoose)

        /**
         * The click handler is set once for each holder, so it reads adapterPosition when the tap
         * happens rather than the position used at bind time.
         */
        init {
            itemView.setOnClickListener {
                // Rapid repeated taps are dropped before any listener is looked up.
                if (ClickThrottle.isFrequentClick()) return@setOnClickListener
                // The listener is read at click time, so one set after the rows exist still
                // applies.
                val listener = getItemClickListener()
                listener?.let {
                    it(getItem(adapterPosition) as WorkTypeBean, adapterPosition)
                }
            }

        }
        override fun bind(bean: WorkTypeBean?, position: Int) {
            bean?.let {
                workTypeText.text = it.typeName
                // A null checked counts as unchecked, so the text is not selected and the marker
                // is hidden.
                workTypeText.isSelected = it.checked?:false
                if (it.checked == true) {
                    depositChooseImage.visibility = View.VISIBLE
                } else {
                    // GONE rather than INVISIBLE, so the hidden marker takes no space in the row.
                    depositChooseImage.visibility = View.GONE
                }
            }
        }
    }
}
