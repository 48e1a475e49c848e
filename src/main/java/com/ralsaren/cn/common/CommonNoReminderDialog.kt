/*
 * Shows a confirm dialog that the user cannot cancel. It has a "no reminder" checkbox, and the
 * checkbox state is reported with whichever button is pressed. show keeps the created dialog in a
 * field, so dismissDialog can close it later from outside the click handlers. A blank negative
 * label hides the cancel button. The window size is either a default of 75% of the screen width or
 * the width and height the caller passes.
 */
package com.ralsaren.cn.common

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.base.library.util.ScreenUtil
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R

class CommonNoReminderDialog {

    /**
     * Replaced on each show call, so dismissDialog reaches only the most recently created dialog.
     */
    internal var dialog: AlertDialog? = null

    /**
     * Only width and height both being 0 selects the default size. Any other pair goes to
     * setLayout unchanged, so LayoutParams constants such as WRAP_CONTENT are accepted too.
     */
    fun show(context: Context?, title: String?, msg: String?, negativeStr: String, positionStr: String, onButtonClick: OnButtonClickListener?, width: Int = 0, height: Int = 0) {
        context?.let {
            val dialogView = LayoutInflater.from(it).inflate(R.layout.common_dialog_no_reminder_layout, null)
            val tvTitleTips: CustomTextView = dialogView.findViewById(R.id.tvTitleTips)
            val tvMessage: CustomTextView = dialogView.findViewById(R.id.tvMessage)
            val tvCancel: CustomTextView = dialogView.findViewById(R.id.tvCancel)
            val tvConfirm: CustomTextView = dialogView.findViewById(R.id.tvConfirm)
            val cbNoReminder: CheckBox = dialogView.findViewById(R.id.cbNoReminder)
            if (!title.isNullOrEmpty()) {
                tvTitleTips.visibility = View.VISIBLE
                tvTitleTips.text = title
            } else {
                tvTitleTips.visibility = View.GONE
            }
            msg?.let { tvMessage.text = it }
            // isBlank also treats whitespace-only labels as empty. The confirm button has no such
            // check and stays visible even with a blank label.
            if (negativeStr.isBlank()) {
                tvCancel.visibility = View.GONE
            } else {
                tvCancel.text = negativeStr
            }
            tvConfirm.text = positionStr

            val builder = AlertDialog.Builder(it)
            builder.setCancelable(false)
            dialog = builder.create()
            dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog?.show()
            dialog?.setContentView(dialogView)
            if (width == 0 && height == 0) {
                // Example: a screen width of 1080 gives a window 810 wide, with the height
                // following the content.
                val reWidth = (ScreenUtil.getScreenWidth(it) * 0.75).toInt()
                dialog?.window?.setLayout(reWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                dialog?.window?.setLayout(width, height)
            }

            tvCancel.setOnClickListener {
                dialog?.dismiss()
                // isChecked is read at click time, so the listener gets the box's state at the
                // moment the button is pressed.
                onButtonClick?.onNegativeClick(cbNoReminder.isChecked)
            }
            tvConfirm.setOnClickListener {
                dialog?.dismiss()
                onButtonClick?.onPositiveClick(cbNoReminder.isChecked)
            }
        }
    }

    fun dismissDialog() {
        dialog?.run {
            // The isShowing check makes a second call do nothing. The same holds for a call made
            // after a button has already dismissed the dialog.
            if (isShowing) {
                dismiss()
            }
        }
    }

    interface OnButtonClickListener {

        fun onNegativeClick(isCheckNoReminder: Boolean)

        fun onPositiveClick(isCheckNoReminder: Boolean)
    }

}
