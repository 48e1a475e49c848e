/*
 * Checkable horizontal row of an ImageView and an optional title TextView, built in code from
 * CustomCheckBox attributes. The image either uses one stateful src drawable switched by the
 * checked state, or swaps between separate checked and unchecked drawables. A click toggles the
 * state and then reports the new value through onCheckedChangeListener; setChecked and toggle
 * change the state without calling it.
 */
package com.ralsaren.cn.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ralsaren.cn.R
import com.ralsaren.cn.utils.DensityUtils

class CustomCheckBox : LinearLayout, Checkable {
    private lateinit var imageView: ImageView
    private var stateDrawable: Drawable? = null
    private var checkedDrawable: Drawable? = null
    private var uncheckedDrawable: Drawable? = null


    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Images are added before the title so the box sits left of the text, and the initial
        // state is applied only after the drawables are loaded.
        val array = context!!.theme.obtainStyledAttributes(attrs, R.styleable.CustomCheckBox, defStyleAttr, 0)
        imageView = ImageView(context)
        applyImageAttributes(array)
        addTitleView(array)
        updateChecked(array.getBoolean(R.styleable.CustomCheckBox_isChecked, false))
        // Installed through super because this class drops setOnClickListener calls from outside.
        super.setOnClickListener {
            toggle()
            onCheckedChangeListener?.invoke(isChecked)
        }
    }


    private var checked: Boolean = false

    override fun isChecked() = checked

    /**
     * Goes through toggle only when the value differs, so setting the current value again does
     * nothing.
     */
    override fun setChecked(checked: Boolean) {
        if (checked != this.checked) {
            toggle()
        }
    }

    override fun toggle() {
        updateChecked(!checked)
    }

    private fun updateChecked(boolean: Boolean) {
        checked = boolean
        // With a stateful src only the image state changes: state_checked when checked, an empty
        // set otherwise, merged with the view's own states.
        if (stateDrawable != null) {
            if (boolean)
                imageView.setImageState(intArrayOf(android.R.attr.state_checked), true)
            else
                imageView.setImageState(intArrayOf(), true)
        } else {
            // Without src, a missing checkedDrawable or uncheckedDrawable leaves no image for that
            // state.
            if (boolean)
                imageView.setImageDrawable(checkedDrawable)
            else
                imageView.setImageDrawable(uncheckedDrawable)
        }
    }

    private fun applyImageAttributes(array: TypedArray) {
        val boxLeftPadding = DensityUtils.dp2px(context, 10f)
        stateDrawable = array.getDrawable(R.styleable.CustomCheckBox_src)
        checkedDrawable = array.getDrawable(R.styleable.CustomCheckBox_checkedDrawable)
        uncheckedDrawable = array.getDrawable(R.styleable.CustomCheckBox_uncheckedDrawable)
        val width = array.getDimension(R.styleable.CustomCheckBox_checkboxWidth, 0f)
        val height = array.getDimension(R.styleable.CustomCheckBox_checkboxHeight, 0f)
        // The padding defaults to 10dp and goes on top, right and bottom; the left stays zero.
        val padding = array.getDimension(R.styleable.CustomCheckBox_imageleftPadding, boxLeftPadding.toFloat()).toInt()
        if (stateDrawable != null)
            imageView.setImageDrawable(stateDrawable)
        else
            imageView.setImageDrawable(uncheckedDrawable)
        imageView.setPadding(0, padding, padding, padding)
        addView(imageView)
        // Size is forced only when both width and height are positive; layoutParams are read after
        // addView, once the parent has supplied them.
        if (width > 0 && height > 0) {
            val params = imageView.layoutParams
            params.width = width.toInt()
            params.height = height.toInt()
            imageView.layoutParams = params
        }
    }

    private fun addTitleView(array: TypedArray) {
        val title = array.getString(R.styleable.CustomCheckBox_titleText)
        // No title view is added for a missing or empty title.
        if (title != null && title.isNotEmpty()) {
            val textSize = array.getDimension(R.styleable.CustomCheckBox_titleTextSize,
                    resources.getDimension(R.dimen.app_content_title_text_size13))
            val textColor = array.getColor(R.styleable.CustomCheckBox_titleTextColor, ContextCompat.getColor(context, R.color.color_33))
            val textView = TextView(context)
            textView.text = title
            textView.setTextColor(textColor)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            addView(textView)
        }
    }

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?) : this(context, null, 0)

    /**
     * 监听选中状态的变化
     */
    var onCheckedChangeListener: ((checked: Boolean) -> Unit)? = null


    /**
     * Ignored so the toggle listener from the constructor cannot be replaced; callers observe
     * changes through onCheckedChangeListener.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {

    }
}
