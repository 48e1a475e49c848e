/*
 * Finds the bank name and card type from the leading digits of a card number being typed.
 * Assigning totalBankcode, directly or through the secondary constructor, strips spaces and reruns
 * the lookup against the fixed BINS table. As a result bankName and cardType always reflect the
 * last value assigned. Their setters are private so nothing else can change them.
 */
package com.ralsaren.cn.bean

/**
 * 按银行卡号前几位（发卡行识别码）查出银行名称和卡种。
 * 查不到时 bankName、cardType 为空串。
 */
class BankInfoBean() {

    var bankName: String = ""
        private set
    var cardType: String = ""
        private set

    /**
     * 输入中的卡号（可带空格），每次设置都重新查一次
     */
    var totalBankcode: CharSequence? = null
        set(value) {
            field = value
            // A null value becomes an empty string, which matches no prefix, so both results stay
            // empty.
            lookup(value?.toString()?.replace(" ", "") ?: "")
        }

    constructor(cardNumber: CharSequence?) : this() {
        totalBankcode = cardNumber
    }

    private fun lookup(number: String) {
        // Both results are cleared first, so a number that no longer matches does not keep the
        // previous bank.
        bankName = ""
        cardType = ""
        // 长的前缀先匹配
        for (len in 6 downTo 4) {
            // Every key in BINS is six digits, so only the six-digit pass can find a match. For
            // example, "6222 0212" becomes "62220212", and its first six digits "622202" give
            // 中国工商银行 储蓄卡. Anything shorter than four digits skips every pass.
            if (number.length < len) continue
            val bin = BINS[number.substring(0, len)] ?: continue
            bankName = bin.first
            cardType = bin.second
            return
        }
    }

    companion object {
        private const val DEBIT = "储蓄卡"
        private const val CREDIT = "信用卡"

        private val BINS: Map<String, Pair<String, String>> = mapOf(
            "622202" to Pair("中国工商银行", DEBIT),
            "622208" to Pair("中国工商银行", DEBIT),
            "621226" to Pair("中国工商银行", DEBIT),
            "621558" to Pair("中国工商银行", DEBIT),
            "625330" to Pair("中国工商银行", CREDIT),
            "622700" to Pair("中国建设银行", DEBIT),
            "621700" to Pair("中国建设银行", DEBIT),
            "436742" to Pair("中国建设银行", DEBIT),
            "622280" to Pair("中国建设银行", DEBIT),
            "625362" to Pair("中国建设银行", CREDIT),
            "621661" to Pair("中国银行", DEBIT),
            "621663" to Pair("中国银行", DEBIT),
            "456351" to Pair("中国银行", DEBIT),
            "625907" to Pair("中国银行", CREDIT),
            "622262" to Pair("交通银行", DEBIT),
            "622260" to Pair("交通银行", DEBIT),
            "622848" to Pair("中国农业银行", DEBIT),
            "622845" to Pair("中国农业银行", DEBIT),
            "623052" to Pair("中国农业银行", DEBIT),
            "622588" to Pair("招商银行", DEBIT),
            "621483" to Pair("招商银行", DEBIT),
            "622575" to Pair("招商银行", CREDIT),
            "621799" to Pair("中国邮政储蓄银行", DEBIT),
            "622188" to Pair("中国邮政储蓄银行", DEBIT),
            "622660" to Pair("中国光大银行", DEBIT),
            "622622" to Pair("中国民生银行", DEBIT),
            "622155" to Pair("平安银行", DEBIT),
            "622521" to Pair("浦发银行", DEBIT),
            "622690" to Pair("中信银行", DEBIT),
            "622909" to Pair("兴业银行", DEBIT),
            "622630" to Pair("华夏银行", DEBIT),
            "622568" to Pair("广发银行", DEBIT)
        )
    }
}
