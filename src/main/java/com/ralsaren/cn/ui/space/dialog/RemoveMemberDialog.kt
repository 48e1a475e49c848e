/*
 * Bottom dialog that shows the user name passed in through its arguments and offers remove and
 * cancel. newInstance stores the name in the bundle that setupView reads later.
 */
package com.ralsaren.cn.ui.space.dialog

import android.os.Bundle
import android.view.View
import com.base.library.widget.BaseBottomDialog
import com.ralsaren.cn.R
import kotlinx.android.synthetic.main.dialog_remove_member.*

class RemoveMemberDialog : BaseBottomDialog() {

    // Receives the dialog itself so the caller can dismiss it. Tapping remove never dismisses the
    // dialog on its own; only cancel does.
    var onRemoveListener: ((RemoveMemberDialog) -> Unit)? = null

    override fun getLayoutId() = R.layout.dialog_remove_member

    override fun setupView(view: View) {
        userNameTv.text = arguments?.getString("userName")
        removeTv.setOnClickListener {
            onRemoveListener?.invoke(this)
        }
        cancelTv.setOnClickListener {
            dismiss()
        }
    }

    companion object {
        fun newInstance(userName: String?): RemoveMemberDialog {
            val args = Bundle().apply {
                putString("userName", userName)
            }
            val dialog = RemoveMemberDialog()
            dialog.arguments = args
            return dialog
        }
    }
}
