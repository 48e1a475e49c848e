/*
 * Compound ConstraintLayout that inflates common_get_code_edittext and drives its input field
 * etValue, the tvGetCode button, the line1 divider and the tvErrorMsg label. The constructor reads
 * styled attributes into fields, then initViews pushes each field through the public setters, so
 * the same setters also change the look at runtime. Taps on tvGetCode pass through ClickThrottle
 * before reaching onGetCodeClick. An error is shown by setErrorMsg and removed by clearErrorMsg,
 * which also runs on every text change in etValue.
 */
package com.ralsaren.cn.widget

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TextView

import com.base.library.application.BaseApplication
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DensityUtils

import kotlinx.android.synthetic.main.common_get_code_edittext.view.*

/**
 * 可获取验证码的更改自定义输入框
 */
class CommonGetCodeEdittext : ConstraintLayout {

    //验证码输入框可输入的最大字数
    private var maxLength: Int = Int.MAX_VALUE
    //编辑框输入的类型是否为数字 （数字键盘弹窗）
    private var numberInput: Boolean = false
    //编辑框内默认的提示语言
    private var hint: String? = null

    //编辑框内输入的文字的颜色
    private var textColor: Int = Color.WHITE
    //编辑框内输入的文字的字号
    private var textSize: Int = 30

    //编辑框上下内间距
    private var verticalPadding = 0
    //编辑框内提示文字的颜色
    private var hintColor: Int = 0

    //编辑框内提示文字的字号
    private var hintSize: Int = 30

    private var bold: Boolean = false

    private var rightPadding: Int = 0

    @JvmOverloads
    constructor(ctx: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(ctx, attrs, defStyleAttr) {
        // With a null context nothing is inflated and no attribute is read, so the fields keep
        // their declared defaults and initViews never runs.
        ctx?.let {
            LayoutInflater.from(it).inflate(R.layout.common_get_code_edittext, this, true)
            val typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.CommonGetCodeEdittext)
            // Int.MAX_VALUE is the fallback, which makes the LengthFilter from
            // setEdittextMaxLangth no practical limit.
            maxLength = typedArray?.getInteger(R.styleable.CommonGetCodeEdittext_maxString, Int.MAX_VALUE) ?: Int.MAX_VALUE
            numberInput = typedArray?.getBoolean(R.styleable.CommonGetCodeEdittext_commonEdittext_numberType, false) ?: false
            hint = typedArray?.getString(R.styleable.CommonGetCodeEdittext_android_hint)
            textColor = typedArray?.getInteger(R.styleable.CommonGetCodeEdittext_commonEdittext_textColor, ContextCompat.getColor(ctx, R.color.color_33)) ?: ContextCompat.getColor(ctx, R.color.color_33)
            hintColor = typedArray?.getInteger(R.styleable.CommonGetCodeEdittext_commonEdittext_hintColor, ContextCompat.getColor(ctx, R.color.color_cc)) ?: ContextCompat.getColor(ctx, R.color.color_cc)
            // Sizes are read as pixels; the 14dp fallback becomes 42 px at a density of 3.
            hintSize = typedArray?.getDimensionPixelSize(R.styleable.CommonGetCodeEdittext_commonEdittext_hintTextSize, DensityUtils.dp2px(ctx, 14f)) ?: DensityUtils.dp2px(ctx, 14f)
            textSize = typedArray?.getDimensionPixelSize(R.styleable.CommonGetCodeEdittext_commonEdittext_textSize, ctx.resources.getDimensionPixelSize(R.dimen.app_title_text_size16)) ?: ctx.resources.getDimensionPixelSize(R.dimen.app_title_text_size16)
            verticalPadding = typedArray?.getDimensionPixelSize(R.styleable.CommonGetCodeEdittext_commonEdittext_verticalPadding, DensityUtils.dp2px(ctx, 5f)) ?: DensityUtils.dp2px(ctx, 5f)
            bold = typedArray?.getBoolean(R.styleable.CommonGetCodeEdittext_commonEdittext_fontBold, false) ?: false
            // Fixed at 120dp rather than read from attributes; setVerticalPaddingPx applies it as
            // etValue's right padding.
            rightPadding = DensityUtils.dp2px(ctx, 120f)
            typedArray?.recycle()
            initViews()
        }
    }

    // Every field must already hold its attribute value here, since setEdittextHint reads hintSize
    // from the field rather than from a parameter.
    private fun initViews() {
        setIsBold(bold)
        setEdittextHintColor(hintColor)
        setEdittextColor(textColor)
        setEdittextSizePx(textSize.toFloat())
        setVerticalPaddingPx(verticalPadding)
        setEdittextHint(hint)
        setIsInPutTypeNumber(numberInput)
        setEdittextMaxLangth(maxLength)
        tvGetCode.setOnClickListener {
            // Clicks that ClickThrottle reports as too frequent are dropped; with no callback set,
            // a click does nothing.
            if (ClickThrottle.isFrequentClick()) return@setOnClickListener
            onGetCodeClick?.invoke()
        }
        etValue.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Any change to the text, including one made by setEdittextText, removes a shown
            // error, so set the text before calling setErrorMsg.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                clearErrorMsg()
            }
        })
    }


    /**
     * 设置编辑框输入的特征是否为数字
     */
    fun setIsInPutTypeNumber(value: Boolean) {
        if (value) {
            etValue?.let {
                it.inputType = InputType.TYPE_CLASS_NUMBER
            }
        } else {
            etValue?.let {
                it.inputType = InputType.TYPE_CLASS_TEXT
            }
        }
    }

    /**
     * 设置编辑框 提示文本的 内容
     */
    fun setEdittextHint(text: String?) {
        // A null or empty hint returns early and leaves whatever hint etValue already had.
        if (text.isNullOrEmpty()) return
        val hintStr = SpannableString(text) //定义hint的值
        // hintSize is already in pixels and the span is marked as px, so the hint size is
        // sized separately from the typed text set by setEdittextSizePx.
        val hintAbsoluteSizeSpan = AbsoluteSizeSpan(hintSize, false)//定义字体大小
        // The span runs from 0 to the full length, so every hint character uses hintSize.
        hintStr.setSpan(hintAbsoluteSizeSpan, 0, hintStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
        etValue?.let {
            it.hint = hintStr
        }
    }

    // Unlike the String overload, this sets the hint without the hintSize span, so the hint uses
    // etValue's own text size.
    fun setEdittextHint(textResourceId: Int) {
        etValue?.let {
            it.setHint(textResourceId)
        }
    }

    /**
     * 设置最大输入个数
     */
    fun setEdittextMaxLangth(num: Int) {
        // The new one-element array replaces all existing filters on etValue, so any filter added
        // earlier through getEdtView is lost.
        val filters = arrayOfNulls<InputFilter>(1)
        val lengthFilter = InputFilter.LengthFilter(num)
        filters[0] = lengthFilter
        etValue?.let {
            it.filters = filters
        }
    }

    /**
     * 设置编辑框内提示文字的颜色
     */
    fun setEdittextHintColor(color: Int) {
        etValue?.let {
            it.setHintTextColor(color)
        }
    }

    /**
     * 设置编辑框内文字的颜色
     */
    fun setEdittextColor(color: Int) {
        etValue?.let {
            it.setTextColor(color)
        }
    }


    /**
     * 设置编辑框内文字的字号 （px）
     */
    fun setEdittextSizePx(textSizePx: Float) {
        etValue?.let {
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
        }
    }

    fun setEdittextText(text: String?) {
        //设置文本值
        etValue?.let {
            it.setText(text)
        }
    }

    // The same padding goes above and below both views; etValue also gets rightPadding on its
    // right, and both keep zero on the left.
    fun setVerticalPaddingPx(padding: Int) {
        etValue?.let {
            it.setPadding(0, padding, rightPadding, padding)
        }
        tvGetCode?.let {
            it.setPadding(0, padding, 0, padding)
        }
    }

    fun setIsBold(isBold: Boolean) {
        etValue.let {
            it.paint.typeface = BaseApplication.MediumTypeFace
        }
    }

    /**
     * 设置错误提示语
     */
    fun setErrorMsg(msg: String?) {
        // Null, empty or whitespace-only messages behave like clearErrorMsg.
        if (msg.isNullOrBlank()) {
            clearErrorMsg()
        } else {
            // The selected flag on etValue marks the error state until clearErrorMsg resets it.
            etValue.isSelected = true
            tvErrorMsg.text = msg
        }
    }


    fun setErrorMsg(resourceId: Int) {
        // The resource is resolved once here only to test for blank text; setText resolves it
        // again.
        if (context.resources.getString(resourceId).isNullOrBlank()) {
            clearErrorMsg()
        } else {
            etValue.isSelected = true
            tvErrorMsg.setText(resourceId)
        }
    }

    /**
     * 清空错误语句
     */
    fun clearErrorMsg() {
        etValue.isSelected = false
        tvErrorMsg.text = ""
    }

    /**
     * 获取输入框内输入的文字
     */
    fun getText(): String? {
        return etValue.text.toString()
    }

    /**
     * 获取验证码视图，用于自定义功能操作
     */
    fun getGetCodeView(): TextView {
        return tvGetCode
    }

    /**
     * 获取编辑框，用于自定义功能操作
     */
    fun getEdtView(): TextView {
        return etValue
    }

    /**
     * 设置验证码视图和分隔线的显隐性
     */
    fun setGetCodeViewAndLineVisibility(visibility: Int) {
        // The divider line1 always follows tvGetCode, so hiding one hides both.
        tvGetCode.visibility = visibility
        line1.visibility = visibility
    }


    /**
     * 点击获取验证码的回调
     */
    var onGetCodeClick: (() -> Unit)? = null
        // Renamed on the JVM because the default setter name would clash with the
        // setOnGetCodeClick function of the same signature.
        @JvmName("assignOnGetCodeClick") set

    fun setOnGetCodeClick(callback: (() -> Unit)?) {
        onGetCodeClick = callback
    }

    /** getText() as a Kotlin property */
    val text: String?
        @JvmName("textValue") get() = getText()

    /** getGetCodeView() as a Kotlin property */
    val getCodeView: TextView
        // Each of these property getters is renamed because its default JVM name, such as
        // getGetCodeView, is already taken by the function it wraps.
        @JvmName("codeView") get() = getGetCodeView()

    /** getEdtView() as a Kotlin property */
    val edtView: TextView
        @JvmName("edtViewValue") get() = getEdtView()
}
