/*
 * A four-operation calculator screen. Digit, dot and operator buttons feed append(), which keeps
 * the typed expression well-formed, and the equals button hands the text to evaluate(). evaluate
 * parses numbers and operators from the string, folds × and ÷ into the term before them, then adds
 * or subtracts the remaining terms left to right with BigDecimal. A valid result replaces the
 * expression so typing can continue from it, and the expression view is redrawn after every click.
 */
package com.ralsaren.cn.ui.calculate

import android.view.View
import android.widget.TextView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AnimBaseActivity
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * @描述 计算器：加减乘除（先乘除后加减），结果最多保留 10 位小数
 */
class CalculateActivity : AnimBaseActivity<BaseView, BasePresenter<*>>(), View.OnClickListener {

    /**
     * The only copy of the expression; the TextView just mirrors it.
     */
    private val expression = StringBuilder()
    private lateinit var tvExpression: TextView
    private lateinit var tvResult: TextView

    override fun createPresenter(): BasePresenter<*>? = null

    override fun createViewInterface(): IBaseView? = null

    override fun initView() {
        setContentView(R.layout.activity_calculate)
        tvExpression = findViewById(R.id.tvCalculateExpression)
        tvResult = findViewById(R.id.tvCalculateResult)
    }

    override fun initData() {
        findViewById<TitleBarLayout>(R.id.custom_title_bar).getLeftIconView().setOnClickListener { finish() }
        BUTTON_IDS.forEach { findViewById<View>(it).setOnClickListener(this) }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnCalculateClear -> {
                expression.setLength(0)
                tvResult.text = ""
            }
            R.id.btnCalculateDelete -> if (expression.isNotEmpty()) expression.deleteCharAt(expression.length - 1)
            R.id.btnCalculateEqual -> {
                val result = evaluate(expression.toString())
                // On a null result the error text is shown and the expression is kept as typed so
                // it can be edited.
                tvResult.text = result ?: getString(R.string.text_calculate_error)
                if (result != null) {
                    expression.setLength(0)
                    // evaluate returns plain notation with no exponent, so the stored result
                    // parses again on the next evaluation.
                    expression.append(result)
                }
            }
            else -> append((v as TextView).text.toString())
        }
        tvExpression.text = expression
    }

    /**
     * 运算符不能连续出现，也不能出现在开头（负号除外）；一个数里只能有一个小数点
     */
    private fun append(key: String) {
        val last = expression.lastOrNull()
        if (key in OPERATORS) {
            if (last == null) {
                if (key == "-") expression.append(key)
                return
            }
            // A new operator after an operator or a trailing dot overwrites that character: "5."
            // followed by "×" becomes "5×".
            if (last.toString() in OPERATORS || last == '.') {
                expression.setCharAt(expression.length - 1, key[0])
                return
            }
        } else if (key == ".") {
            // The last segment between operators is the number being typed. For "3+" it is empty,
            // so a dot there turns the text into "3+0.".
            val number = expression.split('+', '-', '×', '÷').last()
            if (number.contains(".")) return
            if (number.isEmpty()) expression.append("0")
        }
        expression.append(key)
    }

    companion object {
        private val OPERATORS = listOf("+", "-", "×", "÷")
        private val BUTTON_IDS = intArrayOf(
                R.id.btnCalculate0, R.id.btnCalculate1, R.id.btnCalculate2, R.id.btnCalculate3, R.id.btnCalculate4,
                R.id.btnCalculate5, R.id.btnCalculate6, R.id.btnCalculate7, R.id.btnCalculate8, R.id.btnCalculate9,
                R.id.btnCalculateDot, R.id.btnCalculateAdd, R.id.btnCalculateSub, R.id.btnCalculateMul,
                R.id.btnCalculateDiv, R.id.btnCalculateEqual, R.id.btnCalculateClear, R.id.btnCalculateDelete)

        /**
         * @return 计算结果（去掉末尾的 0）；表达式不完整或除以 0 时返回 null
         */
        fun evaluate(text: String): String? {
            if (text.isEmpty()) return null
            val numbers = mutableListOf<BigDecimal>()
            val ops = mutableListOf<Char>()
            var i = 0
            try {
                while (i < text.length) {
                    var j = i
                    // A minus counts as a sign only where a number starts, so "-2×3" parses as -2
                    // and 3.
                    if (text[j] == '-' && j == i) j++
                    while (j < text.length && (text[j].isDigit() || text[j] == '.')) j++
                    numbers.add(BigDecimal(text.substring(i, j)))
                    if (j < text.length) ops.add(text[j])
                    i = j + 1
                }
            } catch (e: NumberFormatException) {
                // A lone sign such as "-" cannot be parsed and yields null.
                return null
            }
            // An expression ending in an operator, such as "5+", leaves numbers [5] and ops [+];
            // the counts disagree, so null is returned.
            if (numbers.size != ops.size + 1) return null
            // 先算乘除
            val terms = mutableListOf(numbers[0])
            val addOps = mutableListOf<Char>()
            // Trace of "2+3×4": terms start as [2]; "+" appends 3, giving [2, 3]; "×" replaces the
            // last term with 12, so the additive pass computes 2 + 12 = 14.
            for (k in ops.indices) {
                val n = numbers[k + 1]
                when (ops[k]) {
                    '×' -> terms[terms.size - 1] = terms.last().multiply(n)
                    '÷' -> {
                        if (n.signum() == 0) return null
                        // Division rounds half up to 10 decimal places, so 1÷3 gives 0.3333333333.
                        terms[terms.size - 1] = terms.last().divide(n, 10, RoundingMode.HALF_UP)
                    }
                    else -> {
                        addOps.add(ops[k])
                        terms.add(n)
                    }
                }
            }
            var result = terms[0]
            // addOps[k] sits between terms[k] and terms[k+1], so the result builds left to right,
            // and any operator other than '+' subtracts.
            for (k in addOps.indices) {
                result = if (addOps[k] == '+') result.add(terms[k + 1]) else result.subtract(terms[k + 1])
            }
            // Trailing zeros are stripped and plain notation is kept, so 2.50 shows as 2.5 and a
            // value of 1E+3 as 1000.
            val plain = result.stripTrailingZeros().toPlainString()
            return if (plain == "-0") "0" else plain
        }
    }
}
