/*
 * Serves as the (item, position) callback that opens a delete confirmation dialog with an empty
 * title, the delete hint and cancel and confirm buttons, handing a DeleteConfirmListener bound to
 * this launcher, the item and its position.
 */
package com.ralsaren.cn.ui.empty

import android.content.Context
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.common.CommonDialog

internal class DeleteDialogLauncher(
    val activity: EmptySearchResultActivity
) : Function2<HouseFileBean, Int, Unit> {

    override fun invoke(item: HouseFileBean, position: Int) {
        val deleteDialog = CommonDialog()
        deleteDialog.show(
            activity,
            "",
            activity.getString(R.string.empty_delete_file_hint),
            activity.getString(R.string.cancel),
            activity.getString(R.string.sure),
            DeleteConfirmListener(this, item, position)
        )
    }
}
