/*
 * Shows a small white rounded popup with two actions just above an anchor view. initPopup builds
 * the content in code, measures it and places it. The constructor displays nothing, so the caller
 * must call initPopup, and each call builds fresh views. Each action dismisses the popup before it
 * runs its callback.
 */
package com.ralsaren.cn.widget.popu

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ralsaren.cn.bean.SystemBean
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.base.BasePopup

/**
 * 桌面应用图标上的操作弹窗：打开、删除
 * @param anchor 应用图标
 * @param bean 应用
 * @param onItemClick 打开
 * @param onDelete 删除
 */
class AppCirclePopu(private val anchor: View,
                    private val bean: SystemBean?,
                    mActivity: Activity,
                    private val onItemClick: () -> Unit,
                    private val onDelete: () -> Unit) : BasePopup(mActivity) {

    fun initPopup() {
        val activity = getActivity()
        val padding = DensityUtils.dp2px(activity, 12f)
        val root = LinearLayout(activity)
        root.orientation = LinearLayout.HORIZONTAL
        root.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            // The 20 dp radius goes through DensityUtils.dp2px and is converted to float because
            // GradientDrawable takes a float radius.
            cornerRadius = DensityUtils.dp2px(activity, 20f).toFloat()
        }
        val open = TextView(activity)
        open.text = "打开"
        open.gravity = Gravity.CENTER
        open.setPadding(padding, padding, padding, padding)
        open.setOnClickListener {
            dismiss()
            onItemClick.invoke()
        }
        val delete = TextView(activity)
        delete.text = "删除"
        delete.gravity = Gravity.CENTER
        delete.setTextColor(Color.RED)
        delete.setPadding(padding, padding, padding, padding)
        delete.setOnClickListener {
            dismiss()
            onDelete.invoke()
        }
        root.addView(open)
        root.addView(delete)
        contentView = root
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The content is measured first because measuredWidth and measuredHeight stay 0 before any
        // measure pass, and the offsets below need them.
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // 弹在图标正上方居中
        val x = (anchor.width - root.measuredWidth) / 2
        // x centers the popup on the anchor: an anchor 120 px wide with a 160 px popup gives x =
        // -20. y moves the popup up by the anchor height plus its own height, so its bottom lands
        // on the anchor's top when the offset is taken from the anchor's bottom edge.
        val y = -anchor.height - root.measuredHeight
        showAsDropDown(anchor, x, y)
    }
}
