/*
 * Supplies a dialog button listener whose clicks do nothing.
 */
package com.ralsaren.cn.ui.space

import com.ralsaren.cn.common.CommonDialog

class EmptyDialogListener : CommonDialog.OnButtonClickListener {
    override fun onPositiveClick() {
    }

    override fun onNegativeClick() {
    }

}
