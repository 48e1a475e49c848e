/*
 * Dialog button listener whose positive and negative clicks both do nothing.
 */
package com.ralsaren.cn.ui.empty

import com.ralsaren.cn.common.CommonDialog

class EmptyDialogListener : CommonDialog.OnButtonClickListener {

    override fun onPositiveClick() {

    }

    override fun onNegativeClick() {

    }
}
