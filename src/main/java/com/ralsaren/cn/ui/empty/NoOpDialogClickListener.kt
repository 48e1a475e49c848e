/*
 * Dialog button listener whose positive and negative clicks do nothing.
 */
package com.ralsaren.cn.ui.empty

import com.ralsaren.cn.common.CommonDialog

class NoOpDialogClickListener internal constructor() : CommonDialog.OnButtonClickListener {
    override fun onPositiveClick() {
    }

    override fun onNegativeClick() {
    }
}
