package com.ralsaren.cn.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 可展开/收起的文字：收起时最多显示 3 行，点击切换
 */
public class CollapsibleTextView extends AppCompatTextView {

    private static final int COLLAPSED_LINES = 3;
    private boolean expanded = false;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The ellipsis marks where text is cut at 3 lines.
        setEllipsize(TextUtils.TruncateAt.END);
        // Any click toggles; setting another click listener replaces this toggle.
        setOnClickListener(v -> setExpanded(!expanded));
        // Applies the collapsed state before first layout.
        applyState();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        applyState();
    }

    /**
     * 设置全文，null 显示为空
     */
    public void setFullString(String text) {
        setText(text == null ? "" : text);
    }

    private void applyState() {
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
