package com.ralsaren.cn.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

/**
 * 不允许输入表情的输入框
 */
public class ContainsEmojiEditText extends AppCompatEditText {

    public ContainsEmojiEditText(Context context) {
        super(context);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Appends to the existing filters so ones set in XML, such as maxLength, still apply.
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new EmojiFilter();
        setFilters(filters);
    }

    /**
     * 解冻（可编辑）或冻结（不可编辑）输入框
     */
    public void setUnfreeze(boolean isUnfreeze) {
        setEnabled(isUnfreeze);
        setFocusable(isUnfreeze);
        setFocusableInTouchMode(isUnfreeze);
        setCursorVisible(isUnfreeze);
    }

    /**
     * 文字中是否含表情字符
     */
    public boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (isEmojiCharacter(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否表情字符
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // Only tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD pass. Every surrogate half fails, so any
        // character beyond U+FFFF is rejected, emoji or not, as are other control characters.
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)));
    }

    private static class EmojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (isEmojiCharacter(source.charAt(i))) {
                    // 含表情时整段输入丢弃
                    return "";
                }
            }
            // null keeps the input unchanged.
            return null;
        }
    }
}
