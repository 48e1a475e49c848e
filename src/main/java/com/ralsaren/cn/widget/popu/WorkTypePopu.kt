/*
 * Shows a full-width bottom sheet, 37% of screen height, listing work types and keeping a single
 * checked item. showWorkTypes inflates the layout, wires a WorkTypeAdapter and animates the
 * container in from the bottom. On an item tap it moves the check mark, reports the position and
 * hides the sheet.
 */
package com.ralsaren.cn.widget.popu

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.WindowManager
import com.base.library.util.ScreenUtil
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.WorkTypeBean
import com.ralsaren.cn.ui.copyright.adapter.WorkTypeAdapter
import com.ralsaren.cn.widget.RecycleDivider
import com.ralsaren.cn.widget.base.BasePopup

class WorkTypePopu(activity: Activity) : BasePopup(activity) {

    /**
     * This is the index of the checked item in the list passed to showWorkTypes; -1 means none.
     */
    private var selectedPosition = -1

    fun showWorkTypes(
            list: List<WorkTypeBean>,
            position: Int,
            listener: OnWorkTypeSelectedListener?
    ) {
        // position must be -1 or a valid index into list, since a later tap unchecks
        // list[position].
        selectedPosition = position
        val view = inflateView(R.layout.view_deposit_choose_work_type)
        width = WindowManager.LayoutParams.MATCH_PARENT

        val dm = ScreenUtil.getScreenHeight(activity)
        height = (dm * 0.37).toInt()

        val recycler = view.findViewById<RecyclerView>(R.id.recycleWorkType)
        val bg = view.findViewById<View>(R.id.viewBg)
        val container = view.findViewById<ConstraintLayout>(R.id.conContainer)

        val adapter = WorkTypeAdapter(activity)
        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.addItemDecoration(RecycleDivider(activity))
        recycler.adapter = adapter

        isFocusable = true
        isOutsideTouchable = true

        showFromBottom(container, bg)

        // Tapping the background hides the sheet without reporting a selection.
        bg.setOnClickListener {
            hideWithAnimation(container, bg)
        }

        adapter.setData(list, true)

        adapter.setItemClickListener { work, position ->
            if (selectedPosition != -1 && selectedPosition != position) {
                list[selectedPosition].checked = false
                adapter.notifyItemChanged(selectedPosition, "")
            }
            work.checked = true
            adapter.notifyItemChanged(position, "")
            selectedPosition = position
            listener?.onItemSelected(position)
            hideWithAnimation(container, bg)
        }
    }

    interface OnWorkTypeSelectedListener {
        fun onItemSelected(position: Int)
    }

}
