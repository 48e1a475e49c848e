/*
 * Open picker item with selection state and two colour ints.
 */
package com.ralsaren.cn.bean

import android.support.annotation.ColorInt
import com.contrarywind.interfaces.IPickerViewData

open class ListPopuModel : IPickerViewData {
    /**
     * Returns content, or an empty string when content is null.
     */
    override fun getPickerViewText(): String {
        return content?:""
    }

    var isSelect: Boolean = false
    var content: String? = null
    @ColorInt
    var color: Int = -0x1
    @ColorInt
    var selectColor: Int = -0x1
}
