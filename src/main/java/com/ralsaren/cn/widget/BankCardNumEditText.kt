/*
 * Adds two string helpers to an EditText: one groups digits by four, and the other strips spaces
 * from the field's text.
 */
package com.ralsaren.cn.widget

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet

/**
 * 银行卡号输入框：卡号每四位空一格
 */
class BankCardNumEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * 每四位插入一个空格，例如 6222021234 → "6222 0212 34"
     */
    fun formatCardNumber(cardNumber: String?): String {
        // Existing spaces are removed first so formatted input isn't double-spaced; null gives an
        // empty string, and the last group may be shorter.
        val digits = cardNumber?.replace(" ", "") ?: return ""
        return digits.chunked(4).joinToString(" ")
    }

    /** 去掉空格的卡号 */
    fun getCardNumber(): String = text?.toString()?.replace(" ", "") ?: ""
}
