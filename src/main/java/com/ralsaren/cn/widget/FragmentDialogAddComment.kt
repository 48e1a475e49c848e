/*
 * A dialog fragment that collects a comment of up to 140 characters and hands it to callback when
 * the send view is tapped. onCreateView inflates the layout and attaches a length limiter to the
 * text field, a dismiss handler to the background view and a send handler. It then opens the
 * keyboard after 350 ms. Sending does not dismiss the dialog, so it stays open unless the
 * background is tapped.
 */
package com.ralsaren.cn.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.base.library.util.InputMethodHelper
import com.base.library.util.ToastUtil
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.utils.ClickThrottle

class FragmentDialogAddComment : DialogFragment() {
    /**
     * Receives the field text on send. While it is null, a send tap only hides the keyboard.
     */
    var callback: ((input:String) -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dialog_add_comment_layout, container)
        val edittext=view.findViewById<EditText>(R.id.etAddComment)
        val tvSend=view.findViewById<CustomTextView>(R.id.tvSend)
        val dialogBg=view.findViewById<View>(R.id.dialogBg)
        edittext.requestFocus()
        // The transparent window background lets the layout's own background view fill the dialog.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        edittext.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // When the trimmed text exceeds 140 characters, it is cut to its first 140 and the
            // caret is moved to the end. This also strips leading and trailing whitespace. The
            // setText call re-enters this watcher, but the new length is 140, so that call does
            // nothing. For example, pasting 150 characters keeps the first 140.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrEmpty()){
                    return
                }
                if (s.toString().trim().length>140){
                    edittext.setText(s.toString().trim().substring(0,140))
                    edittext.setSelection(140)
                    context?.let {
                        ToastUtil.showStyledToast(context,it.getString(R.string.max_input_x_char,140))
                    }
                }
            }

        })
        // Tapping the backdrop hides the keyboard and then closes the dialog.
        dialogBg.setOnClickListener {
            activity?.apply {
               InputMethodHelper.hideKeyboard(edittext,applicationContext)
            }
            dismiss()
        }
        tvSend.setOnClickListener {
            if (ClickThrottle.isFrequentClick()){ //点击过频繁
                return@setOnClickListener
            }
            // Only empty text is blocked, so whitespace-only input still reaches the callback.
            if (edittext.text.toString().isNotEmpty()){
                //键盘操作
                activity?.apply {
                   InputMethodHelper.hideKeyboard(edittext,applicationContext)
                }
                callback?.invoke(edittext.text.toString())

            }
        }

        val originComment=edittext.text.toString()
        // The keyboard opens after a 350 ms delay, and only if the fragment still has an activity
        // when the delay ends.
        edittext.postDelayed(Runnable {
            activity?.apply {
                InputMethodHelper.showKeyboard(edittext,applicationContext)

            }
        },350)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
