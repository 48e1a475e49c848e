/*
 * Builds and shows a dialog that the user cannot cancel. It has a title, a message and two
 * buttons, and its middle content area can be swapped out afterwards. The dialog is 70% of the
 * screen width. show must run first, because it stores the content container that both
 * setContentLayout overloads fill. show returns the same instance, so a setContentLayout call can
 * be chained onto it. Each button dismisses the dialog before it notifies the optional listener.
 */
package com.ralsaren.cn.common

import android.app.AlertDialog
import android.content.Context
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.library.util.ScreenUtil
import com.ralsaren.cn.R

class CommonExtendDialog {

    /**
     * Set only by show when the context is non-null. While it is null, both setContentLayout
     * overloads do nothing.
     */
    private var contentLayout: RelativeLayout? = null

    /**
     * With a null context, nothing is inflated or shown, but the instance is still returned.
     */
    fun show(context: Context?, title: String?, msg: String?, negativeStr: String, positionStr: String, onButtonClick: OnButtonClickListener?): CommonExtendDialog {
        context?.let {
            val dialogView = LayoutInflater.from(it).inflate(R.layout.common_extend_dialog_layout, null)
            val tvTitleTips: TextView = dialogView.findViewById(R.id.tvTitleTips)
            val tvMessage: TextView = dialogView.findViewById(R.id.tvMessage)
            val tvCancel: TextView = dialogView.findViewById(R.id.tvCancel)
            val tvConfirm: TextView = dialogView.findViewById(R.id.tvConfirm)
            contentLayout = dialogView.findViewById(R.id.content_layout)
            if (!title.isNullOrEmpty()) {
                tvTitleTips.visibility = View.VISIBLE
                tvTitleTips.text = title
            } else {
                tvTitleTips.visibility = View.GONE
            }
            msg?.let { tvMessage.text = it }
            tvCancel.text = negativeStr
            tvConfirm.text = positionStr

            val builder = AlertDialog.Builder(it)
            builder.setCancelable(false)
            val dialog: AlertDialog = builder.create()
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.show()
            // The custom view is set after show so that it replaces the layout the AlertDialog
            // installs when it is first created.
            dialog.setContentView(dialogView)
            // Example: a screen width of 1080 gives a window 756 wide, truncated by toInt, with
            // the height following the content.
            dialog.window?.setLayout((ScreenUtil.getScreenWidth(it) * 0.7).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

            tvCancel.setOnClickListener {
                dialog.dismiss()
                onButtonClick?.onNegativeClick()
            }
            tvConfirm.setOnClickListener {
                dialog.dismiss()
                onButtonClick?.onPositiveClick()
            }
        }
        return this
    }

    fun setContentLayout(view: View) {
        contentLayout?.run {
            // Clears earlier content so that repeated calls replace views instead of stacking
            // them.
            removeAllViews()
            addView(view)
        }
    }

    fun setContentLayout(@LayoutRes viewId: Int) {
        contentLayout?.run {
            removeAllViews()
            // Inflated without a parent, so the root element's layout attributes from the XML are
            // not applied.
            val view = LayoutInflater.from(context).inflate(viewId, null)
            addView(view)
        }
    }

    interface OnButtonClickListener {

        fun onNegativeClick()

        fun onPositiveClick()
    }

}
