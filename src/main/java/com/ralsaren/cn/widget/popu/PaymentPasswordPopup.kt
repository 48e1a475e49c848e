/*
 * Shows a full-width bottom popup where the user enters a payment password. An on-screen keypad
 * types into a password field, and any edit hides the error text. A finished entry goes to the
 * caller's listener. All wiring happens in init, which then calls showWithSlideIn. Creating the
 * object is therefore enough to display it, and the back image closes it with hideWithAnimation.
 */
package com.ralsaren.cn.widget.popu

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.widget.PaymentKeyboardView
import com.ralsaren.cn.widget.PaymentPasswordView
import com.ralsaren.cn.widget.base.BasePopup

class PaymentPasswordPopup(mActivity: Activity, onCommpleteListener: ((String) -> Unit)?) : BasePopup(mActivity) {

    /**
     * Public. Every text change sets it to GONE, so an error shown here stays only until the next
     * keystroke.
     */
    val errorView: TextView
    val passwordView: PaymentPasswordView

    init {
        val view = inflateView(R.layout.payment_popu_layout)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = rootHeight

        errorView = view.findViewById<CustomTextView>(R.id.pwd_error_tv)
        passwordView = view.findViewById(R.id.pwdViewPaymentPopu)

        val keyboardView = view.findViewById<PaymentKeyboardView>(R.id.kbViewPaymentPopu)

        val backImage = view.findViewById<ImageView>(R.id.kbIvPopuBack)
        val bgView = view.findViewById<View>(R.id.viewBg)
        val container = view.findViewById<ConstraintLayout>(R.id.conContainer)

        // The keypad writes into passwordView and is capped at six characters.
        keyboardView.editText = passwordView; keyboardView.maxLength = 6

        passwordView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Fires on each insertion or deletion, so a retry after a wrong password starts
                // with the error hidden.
                errorView.visibility = View.GONE
            }
        })

        // Passes the completed password through. If the caller gave a null listener, completion is
        // silently ignored.
        passwordView.onCommpleteListener = {
            onCommpleteListener?.invoke(it)
        }

        backImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Returns early when ClickThrottle reports a repeated tap, so a quick second tap
                // on back is dropped.
                if (ClickThrottle.isFrequentClick()) return
                hideWithAnimation(container, bgView)
            }
        })

        // Shown from init, so every listener above must be attached before this line.
        showWithSlideIn(container, bgView)
    }
}
