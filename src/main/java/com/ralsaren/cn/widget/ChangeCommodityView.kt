/*
 * Shows an editable quantity between minus and plus buttons and keeps the typed number within
 * rules. The constructor inflates the layout, reads the text color and size attributes, then
 * initView wires the buttons and a text watcher. Every edit, whether typed, set by setCommodityNum
 * or made by a button, goes through the watcher. The watcher corrects empty, zero, non-numeric or
 * over-limit text and then reports the resulting number through onNumChange.
 */
package com.ralsaren.cn.widget

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.base.library.util.InputMethodHelper
import com.base.library.util.ToastUtil
import com.ralsaren.cn.R
import kotlinx.android.synthetic.main.view_change_commodity.view.*

/**
 * description:商品数量加减控件
 */
class ChangeCommodityView : LinearLayout, View.OnClickListener {

    // Read from styleable index 0 in the constructor and applied once in initView; later changes
    // are not re-applied.
    private var textColor = Color.WHITE

    // Called with the corrected number after each text change, including changes the watcher makes
    // itself.
    var onNumChange: ((Int) -> Unit)? = null

    // Pixel size read from styleable index 1 (default 20 px) and applied in px units, so no
    // further scaling happens.
    private var textSize = 20

    // Upper limit on the quantity; -1 means no limit.
    var maxNum = -1

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    // Attributes must be read before initView, because initView applies textColor and textSize to
    // the inflated text field.
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_change_commodity, this, true)
        val a = context?.obtainStyledAttributes(attrs, R.styleable.ChangeCommodityView)
        textColor = a?.getColor(0, Color.WHITE) ?: Color.WHITE
        textSize = a?.getDimensionPixelSize(1, 20) ?: 20
        a?.recycle()
        initView()
    }

    private fun initView() {
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
        etCommodityNumChange?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        etCommodityNumChange?.setTextColor(textColor)
        ivCommodityAddChange.setOnClickListener(this)
        ivCommodityMinusChange.setOnClickListener(this)
        etCommodityNumChange?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Cleared text becomes "1", with the cursor placed after it.
                if (s.isNullOrEmpty()) {
                    etCommodityNumChange.setText("1")
                    etCommodityNumChange.setSelection("1".length)
                } else {
                    try {
                        // With maxNum 5, typing "8" becomes "5" plus a toast; with maxNum -1 any
                        // number passes.
                        if (s.toString().trim().toInt() > maxNum && maxNum != -1) {
                            etCommodityNumChange.setText(maxNum.toString())
                            etCommodityNumChange.setSelection(maxNum.toString().length)
                            ToastUtil.showStyledToast(context, context.getString(R.string.buy_num_not_over_commodity_num))
                        } else if (s.toString().trim().toInt() == 0 && maxNum != 0) {
                            etCommodityNumChange.setText("1")
                            etCommodityNumChange.setSelection("1".length)
                        }
                    } catch (e: Exception) {
                        etCommodityNumChange.setText("1")
                        etCommodityNumChange.setSelection("1".length)
                    }
                }
                // Reads the field after any correction, so listeners never see the rejected value.
                onNumChange?.invoke(etCommodityNumChange.text.toString().toInt())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * 设置商品数量
     */
    fun setCommodityNum(num: Int) {
        // Negative values are stored as 0, which the watcher then turns into 1 when maxNum is not
        // 0.
        etCommodityNumChange.setText((if (num < 0) 0 else num).toString())
    }

    /**
     * 获取商品数量
     */
    fun getCommodityNum(): Int {
        val numStr = etCommodityNumChange?.text.toString()
        // Empty text reads as 0; the watcher normally refills it before this can be seen.
        return if (numStr.isEmpty()) 0 else numStr.toInt()
    }

    override fun onClick(v: View?) {
        InputMethodHelper.hideSoftInput(etCommodityNumChange, context)
        when (v?.id) {
            R.id.ivCommodityAddChange -> changeNum(1)
            R.id.ivCommodityMinusChange -> changeNum(-1)
        }
    }

    // Adds i to the shown number, treating empty text as 0, so "" plus 1 gives 1 and "0" minus 1
    // is clamped to 0.
    private fun changeNum(i: Int) {
        val numStr = etCommodityNumChange?.text.toString()
        val num = if (numStr.isEmpty()) 0 + i else numStr.toInt() + i
        etCommodityNumChange.setText((if (num < 0) 0 else num).toString())
        //将焦点转移
        lyCommodityChange.isFocusable = true
        lyCommodityChange.isFocusableInTouchMode = true
        lyCommodityChange.requestFocus()
    }
}
