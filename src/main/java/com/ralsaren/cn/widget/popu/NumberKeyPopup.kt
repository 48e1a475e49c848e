/*
 * Shows a full-width numeric keyboard popup through showAtTop as soon as it is constructed.
 * Callers then chain bindEditText and setDotVisibility on the returned object to configure the
 * keyboard view. Back and OK both close it, OK also runs onConfirmClick, and dismissals reach
 * onDismissCallback through the listener.
 */
package com.ralsaren.cn.widget.popu

import android.app.Activity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.ralsaren.cn.R
import com.ralsaren.cn.widget.PaymentKeyboardView
import com.ralsaren.cn.widget.base.BasePopup

class NumberKeyPopup(
    mActivity: Activity,
    onConfirmClick: (() -> Unit)? = null,
    onDismissCallback: (() -> Unit)? = null
) : BasePopup(mActivity) {

    /**
     * This is assigned inside init before the constructor returns, so the chained setters can be
     * called right after construction.
     */
    private lateinit var keyBoardView: PaymentKeyboardView

    init {
        val view = inflateView(R.layout.number_key_pop)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        keyBoardView = view.findViewById(R.id.keyBoardView)
        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tvOk).setOnClickListener {
            // The popup closes before onConfirmClick runs.
            dismiss()
            onConfirmClick?.invoke()
        }
        setOnDismissListener(NumberKeyDismissListener(onDismissCallback))
        showAtTop()
    }

    fun bindEditText(editText: EditText): NumberKeyPopup {
        keyBoardView.editText = editText
        return this
    }

    fun setDotVisibility(dotVisibility: Int): NumberKeyPopup {
        keyBoardView.setDotVisibility(dotVisibility)
        return this
    }

}
