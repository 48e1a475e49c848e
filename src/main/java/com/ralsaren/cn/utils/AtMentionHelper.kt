/*
 * Supports @-mentions in an EditText by inserting a name followed by a U+2005 marker space, which
 * both the TextWatcher and countMentions treat as the end of a mention. Typing a single @ or
 * full-width ＠ calls the caller's atCall, and deleting the marker removes everything back to the
 * nearest @. isLimitReached caps finished mentions at 25. insertMention adds only the name and the
 * marker, so the @ must already be in the text.
 */
package com.ralsaren.cn.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * @ 提及助手工具类。
 * 在 EditText 中插入带空格后缀的用户昵称，实现 @ 功能。
 */
object AtMentionHelper {
    /** 空格字符，附加在用户昵称后面 */
    private val SPACE_CHAR = '\u2005'

    /**
     * 在 EditText 的光标位置插入 @用户名，并附加一个空格。
     *
     * @param editText 编辑框
     * @param userName 要插入的用户昵称
     */
    fun insertMention(editText: EditText, userName: String) {
        val ss = (userName + SPACE_CHAR).toString()
        val selectionIndex = editText.selectionStart
        val editable = editText.editableText
        // A selection of -1 (no cursor) or one at the very end falls through to append, which for
        // the end case gives the same result as inserting.
        if (selectionIndex >= 0 && selectionIndex < editable.length) {
            editable.insert(selectionIndex, ss)
        } else {
            editable.append(ss)
        }
    }

    /**
     * 添加 @ 提及监听器。
     * 监听 EditText 文本变化，自动触发 @ 弹出逻辑，
     * 并在删除昵称空格时一次性删除整个提及。
     *
     * @param editText     编辑框
     * @param afterChanged 文本变化后的额外处理回调
     * @param beforeChanged 文本变化前的额外处理回调
     * @param onChanged    文本变化中的额外处理回调
     * @param atCall       检测到 @ 字符时的回调（用于弹出成员选择）
     */
    fun addMentionWatcher(
        editText: EditText,
        atCall: () -> Unit,
        afterChanged: ((Editable?) -> Unit)? = null,
        beforeChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null,
        onChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null,
    ) {
        editText.addTextChangedListener(MentionWatcher(afterChanged, beforeChanged, editText, onChanged, atCall))
    }

    /**
     * @ 提及文本监听器。
     * 内部类，监听 EditText 的文本变化来检测 @ 触发和昵称空格删除。
     */
    private class MentionWatcher(
        private val afterChanged: ((Editable?) -> Unit)?,
        private val beforeChanged: ((CharSequence?, Int, Int, Int) -> Unit)?,
        private val editText: EditText,
        private val onChanged: ((CharSequence?, Int, Int, Int) -> Unit)?,
        private val atCall: () -> Unit
    ) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            afterChanged?.invoke(s)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            beforeChanged?.invoke(s, start, count, after)
            // count == 1 means exactly one existing character is about to be replaced or deleted,
            // so deletions of several characters at once are left alone.
            if (count == 1) {
                val charStr = s!!.subSequence(start, start + count)
                // 在删除昵称空格时，将整个用户昵称一次性删除
                if (charStr.length == 1 && charStr[0] == SPACE_CHAR) {
                    // 向前查找最近的 @，删除从 @ 到空格的整段文本
                    for (i in start - 1 downTo 0) {
                        val ch = s[i]
                        if (ch == '@' || ch == '\uff20') {
                            // Example: in "hi @Tom<U+2005>x", deleting the marker at 7 finds @ at
                            // 3 and keeps "hi " plus the tail "x", giving "hi x" with the cursor
                            // at 3. If no @ comes before the marker, only the space is deleted as
                            // usual.
                            var newText = s.subSequence(0, i).toString()
                            // The tail is skipped when the deleted space is the last character.
                            if (start < s.length - 1) {
                                newText += s.subSequence(start + 1, s.length).toString()
                            }
                            editText.setText(newText)
                            editText.setSelection(i)
                            break
                        }
                    }
                }
            }
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onChanged?.invoke(s, start, before, count)
            // Only a single inserted character counts, so pasting text that contains @ does not
            // call atCall.
            if (count == 1) {
                val charStr = s!!.subSequence(start, start + count)
                if (charStr[0] == '@' || charStr[0] == '\uff20') {
                    atCall()
                }
            }
        }

    }


    fun countMentions(text:String):Int{
        if(text.isEmpty()) return 0
        var count = 0
        // state 0 is idle, 1 means an @ was just seen, and 2 means at least one character followed
        // it; only a marker seen in state 2 counts. Example: "@a<U+2005>@<U+2005>" gives 1, since
        // the second @ is followed directly by the marker.
        var state = 0
        for (ch in text) {
            if (ch == '@' || ch == '＠') {
                state = 1
            } else if (state == 2 && ch == '\u2005') {
                count++
                state = 0
            } else if (state == 1) {
                state = 2
            }
        }
        return count
    }

    fun isLimitReached(text: String) :Boolean{
        val MAX_MENTIONS = 25
        return countMentions(text) >= MAX_MENTIONS
    }
}
