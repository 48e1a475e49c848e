/*
 * A ConstraintLayout-based input that inflates R.layout.common_edittext and drives its
 * ContainsEmojiEditText (etValue), an optional area-code label inside a Group, a password toggle
 * image, a state line and a message TextView. The constructor copies the ce_* styleable attributes
 * into private fields, and applyAttributes then pushes them into the child views and installs the
 * listeners. When phone or bank-card formatting is on, onTextChanged computes cursorPosition, and
 * afterTextChanged rewrites the text with space separators and restores the caret from it.
 * formattedText carries the last formatted string between these callbacks. The state line is
 * selected for errors and activated on focus, and getText strips the spaces back out for callers.
 */
package com.ralsaren.cn.widget

import android.content.Context
import android.graphics.Color
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.base.library.application.BaseApplication
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.extend.getLastClickTime
import com.ralsaren.cn.extend.setLastClickTime
import com.ralsaren.cn.utils.AppHelper
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DensityUtils

/**
 * 通用edittext
 */
class CommonEdittext @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    //最大文本长度
    private var maxLength = Int.MAX_VALUE
    private var textColor = Color.WHITE
    /**
     * Holds -1 only until init runs. The attribute read replaces it with 0 when unset, and
     * applyAttributes treats 0 as "leave the label's own color".
     */
    private var areaCodeTextColor = -1
    //区号textSize
    private var areaCodeTextSizePx = 30
    //区号图片
    private var areaCodeImageResId: Int = -1
    // 区号是否可见
    private var areaCodeVisibility = View.GONE

    /**
     * Pixels for typed text. When the attribute is missing it falls back to the
     * app_title_text_size16 dimension.
     */
    private var textSizePx = 30

    /**
     * Pixels that reach the hint only through the AbsoluteSizeSpan in setEdittextHint. It defaults
     * to 14dp, and a hint set by resource id ignores it.
     */
    private var hintSizePx = 30

    private var switchPwdVisibility = View.GONE

    /**
     * -1 means no custom toggle icon, and setSwitchPwdDrawable skips the call for that value.
     */
    private var switchPwdDrawable = -1

    /**
     * Nullable because it is read through typedArray?.getBoolean. onTextChanged clears the message
     * only when this equals false, so both true and null keep the message.
     */
    private var autoClearError: Boolean? = false
    /**
     * 是否仅能输入数字
     */
    private var isNumberInput = false
    /**
     * 是否仅能输入数字小数点
     */
    private var isDecimalInput = false

    private var hint: String? = null

    private var areaCode: String? = null

    private var hintColor = 0

    /**
     * Applied equally to the top and bottom of etValue by setVerticalPaddingPx, with 5dp as the
     * default.
     */
    private var verticalPaddingPx = 0

    private var isPassword = false

    private var isFormatPhone = false //是否格式化手机格式

    private var isFormatBankCard = false //是否格式化银行卡

    private var isBold = false //是否为加粗字体

    /**
     * Fixed at 50dp in init and used only by setVerticalPaddingPx, as end padding when the
     * toggle's attribute visibility is not GONE.
     */
    private var endPaddingPx = 0

    /**
     * Text captured by refreshPasswordState at the last visibility toggle. onTextChanged compares
     * new text against it before clearing the message.
     */
    private var rawText: String? = null //上次输入的状态

    /**
     * The last string built by afterTextChanged formatting. onTextChanged uses it to rebuild the
     * text when a backspace leaves the digits unchanged.
     */
    private var formattedText: String? = null //上次输入的状态

    /**
     * Caret index computed in onTextChanged and applied in afterTextChanged after setText, clamped
     * to the formatted length.
     */
    private var cursorPosition = 0

    /**
     * Inflation and attribute loading only happen when a context is supplied. applyAttributes runs
     * last because it reads every field filled here.
     */
    init {
        context?.let {
            LayoutInflater.from(it).inflate(R.layout.common_edittext, this, true)
            val typedArray = it.obtainStyledAttributes(attrs, R.styleable.CommonEdittext)
            // Each default is repeated after ?: because the array is used through a nullable
            // chain. An unset attribute ends up with the same value either way.
            maxLength = typedArray?.getInteger(R.styleable.CommonEdittext_ce_maxlength, Int.MAX_VALUE) ?: Int.MAX_VALUE
            isNumberInput = typedArray?.getBoolean(R.styleable.CommonEdittext_ce_is_input_number, false) ?: false
            isDecimalInput = typedArray?.getBoolean(R.styleable.CommonEdittext_ce_is_input_decimal, false) ?: false
            hint = typedArray?.getString(R.styleable.CommonEdittext_ce_hint)
            textColor = typedArray?.getInteger(
                R.styleable.CommonEdittext_ce_text_color,
                ContextCompat.getColor(it, R.color.color_33)
            ) ?: ContextCompat.getColor(it, R.color.color_33)
            // A value of 0 means "not set" for areaCodeTextColor, areaCodeTextSizePx and
            // areaCodeImageResId. applyAttributes skips the matching setter in each case.
            areaCodeTextColor = typedArray?.getInteger(R.styleable.CommonEdittext_ce_area_code_text_color, 0) ?: 0
            areaCodeTextSizePx = typedArray?.getDimensionPixelSize(R.styleable.CommonEdittext_ce_area_code_text_size, 0) ?: 0
            areaCodeImageResId = typedArray?.getResourceId(R.styleable.CommonEdittext_ce_area_code_drawable_res_id, 0) ?: 0
            areaCodeVisibility = typedArray?.getInteger(R.styleable.CommonEdittext_ce_area_code_visibility, View.GONE) ?: View.GONE
            areaCode = typedArray?.getString(R.styleable.CommonEdittext_ce_area_code)
            hintColor = typedArray?.getInteger(
                R.styleable.CommonEdittext_ce_hint_color,
                ContextCompat.getColor(it, R.color.color_cc)
            ) ?: ContextCompat.getColor(it, R.color.color_cc)
            textSizePx = typedArray?.getDimensionPixelSize(
                R.styleable.CommonEdittext_ce_text_size,
                it.resources.getDimensionPixelSize(R.dimen.app_title_text_size16)
            ) ?: it.resources.getDimensionPixelSize(R.dimen.app_title_text_size16)
            hintSizePx = typedArray?.getDimensionPixelSize(
                R.styleable.CommonEdittext_ce_hint_text_size,
                DensityUtils.dp2px(it, 14f)
            ) ?: DensityUtils.dp2px(it, 14f)
            verticalPaddingPx = typedArray?.getDimensionPixelSize(
                R.styleable.CommonEdittext_ce_vertical_padding,
                DensityUtils.dp2px(it, 5f)
            ) ?: DensityUtils.dp2px(it, 5f)
            isPassword = typedArray?.getBoolean(R.styleable.CommonEdittext_ce_is_password, false) ?: false
            isFormatPhone = typedArray?.getBoolean(R.styleable.CommonEdittext_ce_is_format_phone, false) ?: false
            isFormatBankCard = typedArray?.getBoolean(R.styleable.CommonEdittext_ce_is_format_bank_card, false) ?: false
            isBold = typedArray?.getBoolean(R.styleable.CommonEdittext_ce_is_bold, false) ?: false
            switchPwdVisibility = typedArray?.getInteger(R.styleable.CommonEdittext_ce_switch_pwd_visibility, View.GONE) ?: View.GONE
            switchPwdDrawable = typedArray?.getResourceId(R.styleable.CommonEdittext_ce_switch_pwd_drawable, -1) ?: -1
            endPaddingPx = DensityUtils.dp2px(it, 50f)
            autoClearError = typedArray?.getBoolean(R.styleable.CommonEdittext_ce_auto_clear_error,false)
            // The array is recycled before applyAttributes, which works only from the copied
            // fields.
            typedArray?.recycle()
            applyAttributes()
        }
    }

    /**
     * Applies every field to the child views, then wires the toggle click, the formatting
     * TextWatcher and the focus listener. updateInputType runs before the length filter is set.
     * setVerticalPaddingPx reads switchPwdVisibility exactly as init loaded it.
     */
    private fun applyAttributes() {
        setIsBold(isBold)
        setSwitchPwdVisibility(switchPwdVisibility)
        setSwitchPwdDrawable(switchPwdDrawable)
        setEdittextHintColor(hintColor)
        setEdittextColor(textColor)
        setEdittextSizePx(textSizePx.toFloat())
        setVerticalPaddingPx(verticalPaddingPx)
        setEdittextHint(hint)
        updateInputType()
        setEdittextMaxLangth(maxLength)
        if (areaCodeTextColor != 0) {
            setAreaCodeTextColor(areaCodeTextColor)
        }
        if (areaCodeTextSizePx > 0) {
            setAreaCodeTextSizePx(areaCodeTextSizePx.toFloat())
        }
        if (areaCodeImageResId != 0) {
            setAreaCodeTextImage(areaCodeImageResId)
        }
        setAreaCodeText(areaCode)
        setAreaCodeVisibility(areaCodeVisibility)
        // Each toggle click passes through ClickThrottle first, then flips the masking via
        // refreshPasswordState and reapplies the typeface with setIsBold.
        findViewById<ImageView>(R.id.ivHideOrShowPwd)?.run {
            setOnClickListener {
                if (ClickThrottle.isFrequentClick())
                    return@setOnClickListener
                refreshPasswordState()
                setIsBold(isBold)
            }
        }
        findViewById<ContainsEmojiEditText>(R.id.etValue).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Calling setText here fires this watcher again. The repeat stops once
                // insertSeparator returns text equal to what is already in the field.
                if ((isFormatPhone || isFormatBankCard)) {
                    val originText = findViewById<ContainsEmojiEditText>(R.id.etValue).text.toString()//从输入框获取的原始文本
                    if (TextUtils.isEmpty(originText)) {
                        return
                    }

                    // Bank cards call insertSeparator with 4 and 4, and phone numbers with 3 and
                    // 4, both using a single space as the separator.
                    val formatResult = if (isFormatBankCard) AppHelper.insertSeparator(
                        originText,
                        4,
                        4,
                        " "
                    )
                    else AppHelper.insertSeparator(originText, 3, 4, " ")
                    formattedText = formatResult

                    if (formatResult != originText) {
                        findViewById<ContainsEmojiEditText>(R.id.etValue).setText(formatResult)
                        // Uses the cursorPosition that onTextChanged set for this edit. A value
                        // beyond the formatted length is clamped, so 12 against a length of 11
                        // gives 11.
                        findViewById<ContainsEmojiEditText>(R.id.etValue).setSelection(if (cursorPosition > formatResult.length) formatResult.length else cursorPosition)
                    }
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty text returns early, so erasing everything neither clears the message nor
                // updates cursorPosition.
                if (charSequence.isNullOrEmpty())
                    return
                // Any non-empty text that differs from rawText clears the message when
                // autoClearError is false.
                charSequence?.let { sequence ->
                    if (!TextUtils.equals(rawText, sequence) && autoClearError == false) {
                        clearErrorMsg()
                    }
                    if (isFormatPhone || isFormatBankCard) {
                        // A multi-character insert at index 0 with the caret at 0 is treated as a
                        // paste at the start. cursorPosition keeps its previous value, so
                        // afterTextChanged reuses it.
                        if (start == 0 && count > 1 && findViewById<ContainsEmojiEditText>(R.id.etValue).selectionStart == 0) { //粘贴0位置
                            return
                        }
                        val originTextNospace = AppHelper.getTextWithoutSpaces(findViewById<ContainsEmojiEditText>(R.id.etValue))
                        // A deletion puts the caret at start. If AppHelper.getTextWithoutSpaces of
                        // the field equals formattedText with its spaces removed, the character at
                        // start-1 of formattedText is also deleted. For example, erasing the space
                        // in "138 1234" gives start 3, and deleteCharAt(2) yields "13 1234" with
                        // the caret at 2. That setText triggers the watcher again.
                        if (before > 0 && count == 0) {//手动回退一个字符 光标位置 = start-1
                            cursorPosition = start
                            if (!formattedText.isNullOrEmpty() && originTextNospace == formattedText!!.replace(" ".toRegex(), "")) {
                                val sb = StringBuilder(formattedText!!)
                                sb.deleteCharAt(start - 1)
                                cursorPosition = start - 1
                                findViewById<ContainsEmojiEditText>(R.id.etValue).setText(sb.toString())
                            }
                        } else {
                            //粘贴或输入
                            if (isFormatPhone) {
                                // The caret goes after the inserted run, plus one when that index
                                // is a multiple of 4 or the insert began at 8 or later. For
                                // example, start 3 with count 1 gives 4 and then 5, while start 2
                                // with count 1 stays at 3.
                                var offset = start + count
                                if (offset % 4 == 0 || start >= 8) offset += 1
                                cursorPosition = offset
                            }
                            if (isFormatBankCard) {
                                // For bank cards, one is added when start+count is a multiple of
                                // 5. Start 4 with count 1 gives 5 and then 6, while start 3 with
                                // count 1 stays at 4.
                                var offset = start + count
                                if (offset % 5 == 0) offset += 1
                                cursorPosition = offset
                            }

                        }
                        return
                    }
                }
            }
        })


        // Focus drives isActivated on the state line, while errors drive isSelected, so the two
        // states are independent.
        findViewById<ContainsEmojiEditText>(R.id.etValue).setOnFocusChangeListener { v, hasFocus ->
            findViewById<View>(R.id.stateLine).isActivated = hasFocus
        }
    }


    /**
     * Saves the current text into rawText, flips the toggle, swaps the transformation method, then
     * moves the caret to the end of the saved text.
     */
    private fun refreshPasswordState() {
        rawText = findViewById<ContainsEmojiEditText>(R.id.etValue)?.text?.toString()//记住上次的状态，刷新后跑到首位
        findViewById<ImageView>(R.id.ivHideOrShowPwd)?.run {
            // A selected icon means plain text through HideReturnsTransformationMethod. An
            // unselected icon means masked text.
            isSelected = findViewById<ImageView>(R.id.ivHideOrShowPwd)?.isSelected?.not() ?: true
        }
        findViewById<ContainsEmojiEditText>(R.id.etValue)?.run {
            transformationMethod = when (findViewById<ImageView>(R.id.ivHideOrShowPwd)?.isSelected) {
                true -> HideReturnsTransformationMethod.getInstance()
                else -> PasswordTransformationMethod.getInstance()
            }
        }
        // With empty saved text the caret is left where the transformation change put it.
        if (!rawText.isNullOrEmpty()) {
            rawText?.run {
                findViewById<ContainsEmojiEditText>(R.id.etValue)?.setSelection(length)
            }
        }
    }

    /**
     * Branch order matters. Number plus password gets a numeric password. Decimal wins over plain
     * password, so isDecimalInput with isPassword but not isNumberInput gives a decimal keypad
     * with no masking.
     */
    private fun updateInputType() {
        when {
            isNumberInput && isPassword -> findViewById<ContainsEmojiEditText>(R.id.etValue)?.inputType =
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            isDecimalInput -> findViewById<ContainsEmojiEditText>(R.id.etValue)?.inputType =
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            isPassword && !isNumberInput -> findViewById<ContainsEmojiEditText>(R.id.etValue)?.inputType =
                InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_PASSWORD
            isNumberInput && !isPassword -> findViewById<ContainsEmojiEditText>(R.id.etValue)?.inputType =
                InputType.TYPE_CLASS_NUMBER
            else -> findViewById<ContainsEmojiEditText>(R.id.etValue)?.inputType =
                InputType.TYPE_CLASS_TEXT
        }
        // Reapplies the typeface after the input type is replaced.
        setIsBold(isBold)
    }

    /**
     * 设置过滤手机号
     */
    fun setIsFormatPhoneNum(isFormatPhone: Boolean) {
        // Only stores the flag. Existing text stays as it is until the next edit runs the watcher,
        // but getText strips spaces immediately.
        this.isFormatPhone = isFormatPhone
    }
    /**
     * 设置是否仅输入数字
     *
     * @param numberPas true:仅输入数字 false
     */
    fun setIsInPutTypeNumber(numberPas: Boolean) {

        this.isNumberInput = numberPas
        this.updateInputType()
    }

    fun setIsPassword(isPassword: Boolean) {
        this.isPassword = isPassword
        updateInputType()
    }

    /**
     * A null or empty hint is ignored and the previous hint stays in place.
     */
    fun setEdittextHint(hint: String?) {
        hint?.let {
            if (it.isNotEmpty()) {
                val ss = SpannableString(hint)
                // hintSizePx already comes from getDimensionPixelSize, so the span uses it
                // directly as pixels.
                val ass = AbsoluteSizeSpan(hintSizePx, false)
                // The span covers the whole hint, so it renders at hintSizePx while typed text
                // uses textSizePx.
                ss.setSpan(ass, 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<ContainsEmojiEditText>(R.id.etValue)?.hint = ss
            }
        }
    }

    /**
     * A resource hint carries no size span.
     */
    fun setEdittextHint(@StringRes hint: Int) {
        findViewById<ContainsEmojiEditText>(R.id.etValue)?.setHint(hint)
    }

    fun setEdittextMaxLangth(maxLength: Int) {
        // Replaces the whole filter array with one LengthFilter. In formatted modes the separator
        // spaces count toward maxLength.
        val filtersArray = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        findViewById<ContainsEmojiEditText>(R.id.etValue)?.filters = filtersArray

    }

    fun setEdittextHintColor(@ColorInt color: Int) {
        findViewById<ContainsEmojiEditText>(R.id.etValue)?.setHintTextColor(color)
    }

    fun setEdittextColor(@ColorInt color: Int) {
        findViewById<ContainsEmojiEditText>(R.id.etValue)?.setTextColor(color)
    }

    fun setAreaCodeTextColor(@ColorInt color: Int) {
        findViewById<CustomTextView>(R.id.areaCodeTv).setTextColor(color)
    }

    fun setAreaCodeTextSizePx(textSizePx: Float) {
        findViewById<CustomTextView>(R.id.areaCodeTv).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
    }

    /**
     * Places the image at the end side of the label, with no other compound drawables.
     */
    fun setAreaCodeTextImage(imageResId: Int) {
        findViewById<CustomTextView>(R.id.areaCodeTv).setCompoundDrawablesRelativeWithIntrinsicBounds(
            0, 0,
            imageResId, 0
        )
    }

    /**
     * Visibility applies to the whole Group. A click listener is installed only when visibility is
     * VISIBLE, and each such call installs a new one. The last-click time is stored on the view,
     * so throttling carries across these replacements.
     */
    fun setAreaCodeVisibility(visiable: Int) {
        findViewById<Group>(R.id.areaCodeGroup).visibility = visiable
        if (visiable == View.VISIBLE) {
            findViewById<CustomTextView>(R.id.areaCodeTv).setOnClickListener(
                ThrottledAreaCodeClickListener(
                    findViewById<CustomTextView>(
                        R.id.areaCodeTv
                    ), 450L, this)
            )
        }
    }

    /**
     * Forwards area-code clicks to areaCodeClickCallback at most once per delayMillis. For
     * example, with 450ms, clicks at 1000, 1300 and 1500 fire at 1000 and 1500, because a
     * suppressed click does not update the stored time.
     */
    private class ThrottledAreaCodeClickListener(private val targetView: View,
                                                 private val delayMillis: Long,
                                                 private val edittext : CommonEdittext) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            // 检查是否需要触发事件
            val lastClickTime = targetView.getLastClickTime()
            // A Checkable target always passes, whatever the elapsed time.
            val isClickEnabled = (currentTimeMillis - lastClickTime > delayMillis) ||
                    (targetView is Checkable)

            if (isClickEnabled) {
                // 更新最后点击时间
                targetView.setLastClickTime(currentTimeMillis)
                val areaCodeTv = targetView as CustomTextView
                //区号点击事件
                edittext.areaCodeClickCallback?.invoke()
            }
        }
    }

    //区号点击回调
    var areaCodeClickCallback: (() -> Unit)? = null
        /**
         * The JvmName keeps this property's JVM setter from clashing with the explicit
         * setAreaCodeClickCallback function below.
         */
        @JvmName("assignAreaCodeClickCallback") set

    /**
     * Equivalent to assigning the property. A null callback makes area-code clicks do nothing.
     */
    fun setAreaCodeClickCallback(callback: (() -> Unit)?) {
        areaCodeClickCallback = callback
    }

    fun setAreaCodeText(text: String?) {
        findViewById<CustomTextView>(R.id.areaCodeTv).setText(text)
    }

    fun setEdittextSizePx(textSizePx: Float) {
        findViewById<ContainsEmojiEditText>(R.id.etValue)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
    }

    fun setEdittextText(text: String?) {
        findViewById<ContainsEmojiEditText>(R.id.etValue)?.setText(text)
    }

    /**
     * The branch reads the switchPwdVisibility field, which only init assigns. Later
     * setSwitchPwdVisibility calls therefore do not change this padding.
     */
    fun setVerticalPaddingPx(verticalPaddingPx: Int) {
        if (switchPwdVisibility == View.GONE) {
            findViewById<ContainsEmojiEditText>(R.id.etValue)
                ?.setPadding(0, verticalPaddingPx, 0, verticalPaddingPx)
        } else {
            findViewById<ContainsEmojiEditText>(R.id.etValue)
                ?.setPadding(0, verticalPaddingPx, endPaddingPx, verticalPaddingPx)
        }
    }

    /**
     * Changes only the image view, not the switchPwdVisibility field.
     */
    fun setSwitchPwdVisibility(vis: Int) {
        findViewById<ImageView>(R.id.ivHideOrShowPwd)?.visibility = vis
    }

    fun setSwitchPwdDrawable(@DrawableRes resId: Int) {
        if (resId != -1)
            findViewById<ImageView>(R.id.ivHideOrShowPwd)?.setImageResource(resId)
    }

    /**
     * The argument is not read. Every call puts BaseApplication.MediumTypeFace on the EditText's
     * paint.
     */
    fun setIsBold(isBold: Boolean) {

        findViewById<ContainsEmojiEditText>(R.id.etValue).paint.typeface = BaseApplication.MediumTypeFace

    }

    /**
     * Null or blank input clears the message. Otherwise the state line is selected and the text is
     * shown in text_color_red.
     */
    fun setErrorMsg(errorMsg: String?) {
        errorMsg?.run {
            when {
                isBlank() -> clearErrorMsg()
                else -> {
                    findViewById<View>(R.id.stateLine).isSelected = true
                    findViewById<TextView>(R.id.tvErrorMsg).setText(this)
                    findViewById<TextView>(R.id.tvErrorMsg).setTextColor(resources.getColor(R.color.text_color_red))
                }
            }
        } ?: clearErrorMsg()
    }

    /**
     * Shows neutral text in the same TextView as errors, in color_cc, with the state line
     * unselected.
     */
    fun setHintMsg(errorMsg: String?) {
        errorMsg?.run {
            when {
                isBlank() -> clearErrorMsg()
                else -> {
                    findViewById<View>(R.id.stateLine).isSelected = false
                    findViewById<TextView>(R.id.tvErrorMsg).setText(this)
                    findViewById<TextView>(R.id.tvErrorMsg).setTextColor(ContextCompat.getColor(context,R.color.color_cc))
                }
            }
        } ?: clearErrorMsg()
    }

    /**
     * Resolves the string first only to test whether it is blank, then sets the text by resource
     * id.
     */
    fun setErrorMsg(@StringRes errorMsgResId: Int) {
        val errorMsg = context.resources.getString(errorMsgResId)
        when {
            errorMsg.isNullOrBlank() -> clearErrorMsg()
            else -> {
                findViewById<View>(R.id.stateLine).isSelected = true
                findViewById<TextView>(R.id.tvErrorMsg).setText(errorMsgResId)
                findViewById<TextView>(R.id.tvErrorMsg).setTextColor(ContextCompat.getColor(context,R.color.text_color_red))
            }
        }
    }

    /**
     * Writes only when something is set: the line is deselected if selected, and the message is
     * emptied if non-blank.
     */
    fun clearErrorMsg() {
        if (findViewById<View>(R.id.stateLine).isSelected)
            findViewById<View>(R.id.stateLine).isSelected = false
        findViewById<TextView>(R.id.tvErrorMsg).text?.run {
            if (isNotBlank())
                findViewById<TextView>(R.id.tvErrorMsg).setText("")
        }
    }

    /**
     * 获取删除空格后的edittext内容
     * ps: 通常用于获取文本中带空格的edittext（如银行卡号等）
     * @return edittext内容
     */
    fun getText(): String? {
        // In formatted modes every space is removed, so "138 1234 5678" returns "13812345678".
        // Otherwise the raw text is returned.
        return if (isFormatPhone || isFormatBankCard)
            findViewById<ContainsEmojiEditText>(R.id.etValue).text.toString().replace(" ", "")
        else findViewById<ContainsEmojiEditText>(R.id.etValue).text.toString()
    }

    fun setUnfreeze(isUnfreeze: Boolean) {
        findViewById<ContainsEmojiEditText>(R.id.etValue).setUnfreeze(isUnfreeze)
    }

    /** getText() as a Kotlin property */
    val text: String?
        @JvmName("textValue") get() = getText()

    /** getEtValue() as a Kotlin property */
    val etValue: EditText
        /**
         * Each JvmName on these properties avoids a JVM signature clash with the explicit getText
         * and getEtValue functions.
         */
        @JvmName("etValueView") get() = getEtValue()

    /** getText()/setEdittextText() as a Kotlin property */
    var edittextText: String?
        @JvmName("edittextTextValue") get() = getText()
        /**
         * Writes through setEdittextText, so the TextWatcher reformats the value when formatting
         * is on.
         */
        @JvmName("edittextTextSet") set(value) {
            setEdittextText(value)
        }

    /**
     * Returns the inner ContainsEmojiEditText typed as EditText.
     */
    fun getEtValue(): EditText{
        return findViewById<ContainsEmojiEditText>(R.id.etValue)
    }
}
