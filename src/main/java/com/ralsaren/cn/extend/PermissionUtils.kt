/*
 * String extensions that turn text into styled, clickable SpannableStringBuilders and test strings
 * against patterns. linkify scans for link-like substrings, stores each hit as a SpannableData of
 * start index and text, and then attaches one click span per hit. The highlight functions collect
 * every keyword position first and then attach spans. isUrl also decides whether linkify prepends
 * a scheme.
 */
package com.ralsaren.cn.extend

import android.graphics.Color
import android.support.annotation.ColorInt
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import java.util.regex.Pattern

fun String.linkify(color: Int?, onLinkClick: ((url: String) -> Unit)?): SpannableStringBuilder {
    // Matches an optional scheme, then either a dotted IPv4 address or a host ending in one of the
    // listed suffixes, each with an optional port, then an optional path.
    val pattern = Pattern.compile("((https?|s?ftp|irc[6s]?|git|afp|telnet|smb)://)?(((\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})(:[0-9]{1,5})?)|((www\\.|[a-zA-Z.\\-]+\\.)?[a-zA-Z0-9\\-]+\\.(top|com.cn|com|net|cn|cc|gov|hk)(:[0-9]{1,5})?))((/[a-zA-Z0-9./,;?'+&%$#=~_\\-]*)|([^\\u4e00-\\u9fa5\\s0-9a-zA-Z./,;?'+&%$#=~_\\-]*))", Pattern.CASE_INSENSITIVE)
    var matcher = pattern.matcher(this)
    // With no match the text is returned unstyled; otherwise this first find is reused on the
    // first loop pass.
    if (!matcher.find()) return SpannableStringBuilder(this)
    // Try to find a URL
    val dataList = mutableListOf<SpannableData>()
    var position = 0
    while (position < this.length) {
        // Each later pass searches only the rest of the text, so the match offsets are relative to
        // position.
        val offset = this.substring(position)
        if (position > 0) {
            matcher = pattern.matcher(offset)
            if (!matcher.find()) {
                break
            }
        }
        val group = matcher.group()
        // Example: in "go a.com" the match "a.com" sits at index 3, so the span covers 3 to 8 and
        // position becomes 8, which ends the loop.
        val index = offset.indexOf(group)
        if (index == -1) {
            break
        }
        dataList.add(SpannableData(position + index, group))
        position += index + group.length
    }
    val spanString = SpannableStringBuilder(this)
    dataList.forEach { spannable ->
        spanString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val url = when (spannable.str.isUrl()) {
                    true -> spannable.str
                    else -> "http://${spannable.str}"
                }
                onLinkClick?.invoke(url)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // A null color falls back to blue, and links are always underlined.
                ds.color = color ?: Color.BLUE
                ds.isUnderlineText = true
            }
        }, spannable.index, spannable.index + spannable.str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return spanString
}

fun String.highlightKeyword(@ColorInt color: Int, keyword: String): SpannableStringBuilder {
    val indexs = mutableListOf<Int>()
    var position = -1
    // An empty keyword would match at the same position forever
    if (keyword.isNotEmpty()) {
        // The search restarts one character after the last hit, so overlaps count: "aaa" with
        // keyword "aa" yields 0 and 1.
        do {
            position = indexOf(keyword, position + 1)
            if (position != -1) indexs.add(position)
        } while (position != -1)
    }

    val builder = SpannableStringBuilder(this)
    indexs.forEach {
        // A span object can only be attached once, so each occurrence gets its own
        builder.setSpan(ForegroundColorSpan(color), it, it + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return builder
}

fun String.highlightClickable(@ColorInt color: Int, keyword: String, callback: (() -> Unit)?): SpannableStringBuilder {
    val indexs = mutableListOf<Int>()
    var position = -1
    // An empty keyword would match at the same position forever
    if (keyword.isNotEmpty()) {
        do {
            position = indexOf(keyword, position + 1)
            if (position != -1) indexs.add(position)
        } while (position != -1)
    }

    val builder = SpannableStringBuilder(this)
    indexs.forEach {
        // A span object can only be attached once, so each occurrence gets its own
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                callback?.invoke()
            }

            // Without a super call the default link styling, including its underline, is not
            // applied; only the color changes.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
            }
        }
        builder.setSpan(clickableSpan, it, it + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return builder
}

/**
 * 是否是数字
 */
fun String.isNumeric(): Boolean {
    // The whole string must be digits, and an empty string also matches.
    Pattern.compile("[0-9]*").run {
        val isNum = matcher(this@isNumeric)
        return isNum.matches()
    }
}

fun String.isUrl(): Boolean {
    // The scheme must start the string, and the last character matched must come from the narrower
    // second set.
    val pattern = Pattern.compile("^(https?|s?ftp|irc[6s]?|git|afp|telnet|smb)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]").run {
        matcher(this@isUrl)
    }
    return pattern.find()
}
