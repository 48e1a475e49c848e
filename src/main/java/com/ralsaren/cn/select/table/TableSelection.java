/*
 * Holds a selection between two cell states, plus the text it covers. reset() clears the start,
 * the end and the text. isEmpty() is true only when both ends are all zero and the text is null or
 * empty.
 */
package com.ralsaren.cn.select.table;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

public class TableSelection {
    public TableCellState start = new TableCellState();
    public TableCellState end = new TableCellState();

    public CharSequence text = "";

    public TableSelection() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public void reset() {
        start.reset();
        end.reset();
        text = "";
    }

    public boolean isEmpty() {
        return start.isEmpty() && end.isEmpty()
               && TextUtils.isEmpty(text);
    }

    public TableSelection copy() {
        TableSelection selection = new TableSelection();
        // The ends are copied rather than shared, so changing the copy's cell states leaves this
        // selection unchanged.
        selection.start = this.start.copy();
        selection.end = this.end.copy();
        // Spanned text is rebuilt as a new SpannableString carrying the same spans. Any other
        // CharSequence is assigned to the copy as the same object.
        if (this.text instanceof Spanned) {
            selection.text = new SpannableString(this.text);
        } else {
            selection.text = this.text;
        }
        return selection;
    }
}
