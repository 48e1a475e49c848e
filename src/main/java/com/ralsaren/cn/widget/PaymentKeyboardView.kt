/*
 * A numeric keypad that types digits and a dot straight into an attached EditText and reports each
 * press through callbacks. The keys are inflated first and their listeners wired afterwards. The
 * EditText and both callbacks can be set at any later time, and a press made while one of them is
 * null still runs the other. setNum and the delete handler change the field's Editable before
 * calling their callback, so callbacks see text that has already changed.
 */
package com.ralsaren.cn.widget

import android.content.Context
import android.support.annotation.ColorRes
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralsaren.cn.R

/**
 * 支付密码键盘
 */
class PaymentKeyboardView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {

    var editText: EditText? = null
    /**
     * A value of -1 means no limit. Any other value stops appends once the field already holds
     * that many characters: with maxLength 6 and 6 characters, the press adds nothing.
     */
    var maxLength = -1
    var onDeleteClick: (() -> Unit)? = null
    var onNumClick: ((numStr: String) -> Unit)? = null

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?) : this(context, null, 0)

    init {
        // Passing true attaches the inflated keys as children of this view, which the findViewById
        // calls in setupClickListeners depend on.
        LayoutInflater.from(context).inflate(R.layout.payment_pwd_keyboard_layout, this, true)
        setupClickListeners()
    }

    private fun setupClickListeners() {
        findViewById<TextView>(R.id.tvZero).setOnClickListener {
            setNum("0")
        }
        findViewById<TextView>(R.id.tvOne).setOnClickListener {
            setNum("1")
        }
        findViewById<TextView>(R.id.tvTwo).setOnClickListener {
            setNum("2")
        }
        findViewById<TextView>(R.id.tvThree).setOnClickListener {
            setNum("3")
        }
        findViewById<TextView>(R.id.tvFour).setOnClickListener {
            setNum("4")
        }
        findViewById<TextView>(R.id.tvFive).setOnClickListener {
            setNum("5")
        }
        findViewById<TextView>(R.id.tvSix).setOnClickListener {
            setNum("6")
        }
        findViewById<TextView>(R.id.tvSeven).setOnClickListener {
            setNum("7")
        }
        findViewById<TextView>(R.id.tvEight).setOnClickListener {
            setNum("8")
        }
        findViewById<TextView>(R.id.tvNine).setOnClickListener {
            setNum("9")
        }
        findViewById<TextView>(R.id.tvDot).setOnClickListener {
            setNum(".")
        }
        findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
            editText?.apply {
                val text = this.text.toString()
                // Removes only the last character. On empty text nothing is deleted, but
                // onDeleteClick still fires.
                if (text.isNotEmpty()) this.editableText.delete(text.length - 1, text.length)
            }
            onDeleteClick?.invoke()
        }
    }

    private fun setNum(num: String) {
        editText?.apply {
            val text = this.text.toString()
            if (maxLength == -1 || text.length < maxLength) this.editableText.append(num)
        }
        // Fires even when maxLength refused the append or no EditText is attached, so the callback
        // cannot tell whether the text changed.
        onNumClick?.invoke(num)
    }

    /**
     * Takes a View visibility constant, which is applied to the dot key only.
     */
    fun setDotVisibility(visibily: Int) {
        findViewById<TextView>(R.id.tvDot).also {
            it.visibility = visibily
        }
    }

    /**
     * The value is resolved through ContextCompat.getColor, so it must be a color resource id, not
     * a packed color value.
     */
    fun setRootBg(@ColorRes colorResource: Int) {
        findViewById<ConstraintLayout>(R.id.conRoot).also{
            it.setBackgroundColor(ContextCompat.getColor(context, colorResource))
        }
    }

}
