/*
 * Asks what to do about files that already exist. The popup shows a title, the clashing names one
 * per line in a scroll area, and two buttons. It is built and shown centered from the constructor,
 * with setWindowAlpha(0.6f) while it is open and 1 restored on dismiss. Each button calls dismiss
 * before it invokes its callback, so the caller's code runs after the popup has been told to
 * close.
 */
package com.ralsaren.cn.widget.popu

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.ralsaren.cn.R
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.base.BasePopup

/**
 * 文件重名提示弹窗：列出重名的文件，可选择覆盖（重试）或保留两者
 * @param fileNames 重名的文件名
 * @param onRetry 覆盖
 * @param onKeepBoth 保留两者
 */
class FileRecheckingPopu(mActivity: Activity,
                         fileNames: List<String>,
                         onRetry: () -> Unit,
                         onKeepBoth: () -> Unit) : BasePopup(mActivity) {

    init {
        val padding = DensityUtils.dp2px(mActivity, 15f)
        val root = LinearLayout(mActivity)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(padding, padding, padding, padding)
        root.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = DensityUtils.dp2px(mActivity, 8f).toFloat()
        }
        val title = TextView(mActivity)
        title.text = "以下文件已存在"
        title.gravity = Gravity.CENTER
        root.addView(title)

        val names = TextView(mActivity)
        // A list of a.txt and b.txt shows two lines; an empty list leaves the name area blank.
        names.text = fileNames.joinToString("\n")
        names.setPadding(0, padding, 0, padding)
        val scrollView = ScrollView(mActivity)
        scrollView.addView(names)
        // Height 0 with weight 1 gives the scroll area only the space left after the title and
        // buttons. When the root's height is bounded, a long list then scrolls instead of pushing
        // the buttons down.
        root.addView(scrollView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))

        val buttons = LinearLayout(mActivity)
        buttons.orientation = LinearLayout.HORIZONTAL
        val keepBoth = TextView(mActivity)
        keepBoth.text = "保留两者"
        keepBoth.gravity = Gravity.CENTER
        keepBoth.setPadding(0, padding, 0, 0)
        keepBoth.setOnClickListener {
            dismiss()
            onKeepBoth.invoke()
        }
        val retry = TextView(mActivity)
        retry.text = "覆盖"
        retry.gravity = Gravity.CENTER
        retry.setPadding(0, padding, 0, 0)
        // The overwrite choice is the only one tinted, using the app's blue color resource.
        retry.setTextColor(mActivity.resources.getColor(R.color.app_color_blue))
        retry.setOnClickListener {
            dismiss()
            onRetry.invoke()
        }
        // Keep-both sits on the left and overwrite on the right, each taking half the row.
        buttons.addView(keepBoth, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(retry, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(buttons)

        contentView = root
        setWindowAlpha(0.6f)
        setOnDismissListener { setWindowAlpha(1f) }
        showAtCenter()
    }
}
