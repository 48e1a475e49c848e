/*
 * Text view setters that mask or group 11-digit phone numbers and long bank card numbers before
 * display, and show any other input unchanged. Grouping goes through AppUtils.insertSeparator with
 * the group sizes each setter passes.
 */
package com.ralsaren.cn.widget

import android.content.Context
import android.util.AttributeSet

import com.base.library.widget.CustomTextView
import com.ralsaren.cn.utils.AppUtils

class FormatPhoneNumTextView : CustomTextView {
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Splits an 11-digit phone number into space-separated groups
     */
    fun setFormatText( text: String?) {
        // setText reads the lazy value once, just below, so it behaves as a plain local value.
        // Null, blank or non-11-character text is shown as given.
        val formatText by lazy {
             if (text.isNullOrBlank()||text.length!=11) {
                text
            } else {
                 AppUtils.insertSeparator(text, 3, 4, " ")
             }
        }
        setText(formatText)
    }
    fun setFormatStartText( text: String?) {
        val formatText by lazy {
             if (text.isNullOrBlank()||text.length!=11) {
                 text
             } else {
                 // Replaces characters 3 to 6; for example, 13812345678 becomes 138****5678.
                 text.replaceRange(3,7,"****")
             }
        }
        setText(formatText)
    }
    fun setFormatPhoneText( text: String?,formatText:String?) {
        val formatText by lazy {
            if (text.isNullOrBlank()||text.length!=11) {
                text
            } else {
                // A null mask falls back to xxxx. A mask of another length changes the string
                // length before grouping.
                var replaceText=formatText?:"xxxx"
                var phoneText=text.replaceRange(3,7,replaceText)
                AppUtils.insertSeparator(phoneText, 3, 4, " ")
            }
        }
        setText(formatText)
    }
    fun setFormatBankCardText( text: String?) {
        val formatText by lazy {
            // Text shorter than 13 characters is shown as given. Longer text has its first 12
            // characters replaced by 12 asterisks, so only the tail stays readable.
            if (text.isNullOrBlank()||text.length<13) {
                text
            } else {
                var phoneText="************"

                AppUtils.insertSeparator(text.replaceRange(0,12,phoneText), 4, 4, "   ")
            }
        }
        setText(formatText)
    }
}
