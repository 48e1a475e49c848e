/*
 * Keeps a single checked background among a list of image rows: a click on an unchecked row clears
 * every bean's flag, checks the clicked one, redraws the list and reports the choice through
 * selectListener. onCreateViewHolder and onBindViewHolder pass straight to the create and bind
 * helpers, which inflate adapter_system_bg and hand the item at the position to ViewHolder.bind.
 * Each row is the screen width minus 54dp wide, with 27dp outer margins on the first and last
 * rows.
 */
package com.ralsaren.cn.ui.system.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.base.library.util.ScreenUtil
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.SystembgBean
import com.ralsaren.cn.utils.DensityUtils

class SystemBgAdapter(val context: Context) : RecycleBaseAdapter<SystembgBean, RecyclerView.ViewHolder>() {
    /**
     * Receives the chosen bean's resId and tag; while null, a click still moves the check mark.
     */
    var selectListener: ((Int, Int) -> Unit)? = null

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindBgViewHolder(viewHolder as BaseViewHolder<SystembgBean>, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createBgViewHolder(parent, viewType)
    }

    fun createBgViewHolder(p0: ViewGroup, position: Int): BaseViewHolder<SystembgBean> {
        val view = layoutInflater.inflate(R.layout.adapter_system_bg, p0, false)
        return ViewHolder(view)
    }

    fun bindBgViewHolder(holder: BaseViewHolder<SystembgBean>, position: Int) {
        val item: SystembgBean? = getItem(position) as SystembgBean?
        holder.bind(item, position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<SystembgBean>(itemView) {

        private val bgImage: ImageView = itemView.findViewById(R.id.ivSystemBg)

        private val checkedImage: ImageView = itemView.findViewById(R.id.ivChecked)

        private val rootLayout: ConstraintLayout = itemView.findViewById(R.id.conRoot)

        init {
            // Clicking the already checked row does nothing, so the listener fires only on a real
            // change; notifyDataSetChanged redraws every row because the row that was checked
            // before, wherever it sits, must show its unchecked mark.
            itemView.setOnClickListener {
                val item = getItem(adapterPosition) as SystembgBean
                if (!item.isChecked) {
                    for (bean in dataArrayList as List<SystembgBean>) {
                        bean.isChecked = false
                    }
                    item.isChecked = true
                    notifyDataSetChanged()
                    selectListener?.also { function ->
                        function.invoke(item.resId, item.tag)
                    }
                }
            }
        }

        override fun bind(item: SystembgBean?, position: Int) {
            // Width example: if dp2px scales by a density of 3, a 1080px screen gives 1080 - 162 =
            // 918px per row, and the 81px (27dp) margins give the first row a leading and the last
            // row a trailing gap; a lone row gets both and fills 81 + 918 + 81 = 1080px.
            val layoutParams = FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(context) - DensityUtils.dp2px(context, 54f), ViewGroup.LayoutParams.MATCH_PARENT)
            if (position == 0) {
                if (itemCount == 1) {
                    layoutParams.setMargins(DensityUtils.dp2px(context, 27f), 0, DensityUtils.dp2px(context, 27f), 0)
                } else {
                    layoutParams.setMargins(DensityUtils.dp2px(context, 27f), 0, 0, 0)
                }
            } else if (position == itemCount - 1) {
                layoutParams.setMargins(0, 0, DensityUtils.dp2px(context, 27f), 0)
            } else {
                layoutParams.setMargins(0, 0, 0, 0)
            }
            rootLayout.layoutParams = layoutParams
            item?.also {
                bgImage.setImageResource(it.resId)
                // The check icon is set on every bind, so a recycled row does not keep a stale
                // mark.
                if (it.isChecked) checkedImage.setImageResource(R.mipmap.system_bg_selected) else checkedImage.setImageResource(R.mipmap.system_bg_nor)
            }
        }
    }
}
