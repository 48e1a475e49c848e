package com.ralsaren.cn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：默认纵向列表，1px 浅灰色，首尾不画
 */
public class RecycleDivider extends RecyclerView.ItemDecoration {

    private int dividerHeight = 1;
    private int colorRes = 0;
    private int color = 0xFFEEEEEE;
    private int marginLeft = 0;
    private int marginRight = 0;
    private boolean showFirst = false;
    private boolean showLast = false;
    private boolean drawSingle = true;
    private boolean horizontal = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecycleDivider() {
    }

    public RecycleDivider(Context context) {
    }

    public RecycleDivider(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    // ---------------------------------------------------------------- 高度

    public int getDividerHeight() {
        return dividerHeight;
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public void setDivideHeight(int dividerHeight) {
        setDividerHeight(dividerHeight);
    }

    public int getDividerSize() {
        return dividerHeight;
    }

    public void setDividerSize(int dividerSize) {
        setDividerHeight(dividerSize);
    }

    public void setItemSpace(int space) {
        setDividerHeight(space);
    }

    public void setSpacing(int spacing) {
        setDividerHeight(spacing);
    }

    // ---------------------------------------------------------------- 颜色（资源 id）

    public void setDividerColor(int colorRes) {
        this.colorRes = colorRes;
    }

    public void setDivideColor(int colorRes) {
        setDividerColor(colorRes);
    }

    // ---------------------------------------------------------------- 边距

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setOffset(int offset) {
        setMarginLeft(offset);
    }

    public void setDividerMargin(int margin) {
        this.marginLeft = margin;
        this.marginRight = margin;
    }

    // ---------------------------------------------------------------- 首条

    public void setShowFirstDivider(boolean show) {
        this.showFirst = show;
    }

    public void setDrawFirst(boolean show) {
        setShowFirstDivider(show);
    }

    public void setShowFirstLine(boolean show) {
        setShowFirstDivider(show);
    }

    public void setShowTop(boolean show) {
        setShowFirstDivider(show);
    }

    public void setDrawTopDivider(boolean show) {
        setShowFirstDivider(show);
    }

    public void setDrawFirstDivider(boolean show) {
        setShowFirstDivider(show);
    }

    public void setFirstEnabled(boolean show) {
        setShowFirstDivider(show);
    }

    public void setFirstVisible(boolean show) {
        setShowFirstDivider(show);
    }

    public boolean isDrawHeader() {
        return showFirst;
    }

    public void setDrawHeader(boolean show) {
        setShowFirstDivider(show);
    }

    // ---------------------------------------------------------------- 末条

    public void setShowLastDivider(boolean show) {
        this.showLast = show;
    }

    public void setDrawLast(boolean show) {
        setShowLastDivider(show);
    }

    public void setShowLastLine(boolean show) {
        setShowLastDivider(show);
    }

    public void setShowBottom(boolean show) {
        setShowLastDivider(show);
    }

    public void setDrawBottomDivider(boolean show) {
        setShowLastDivider(show);
    }

    public void setDrawLastDivider(boolean show) {
        setShowLastDivider(show);
    }

    public void setLastEnabled(boolean show) {
        setShowLastDivider(show);
    }

    public void setLastVisible(boolean show) {
        setShowLastDivider(show);
    }

    public void showLastItemDecoration(boolean show) {
        setShowLastDivider(show);
    }

    public boolean isDrawFooter() {
        return showLast;
    }

    public void setDrawFooter(boolean show) {
        setShowLastDivider(show);
    }

    // ---------------------------------------------------------------- 其它

    /**
     * 只有一项时是否画分割线
     */
    public void setDrawSingleDivider(boolean drawSingle) {
        this.drawSingle = drawSingle;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public void setVertical(boolean vertical) {
        this.horizontal = !vertical;
    }

    private boolean hasDividerAfter(int position, int count) {
        if (count == 1 && !drawSingle) {
            return false;
        }
        return position < count - 1 || showLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (position < 0) {
            return;
        }
        int start = (position == 0 && showFirst) ? dividerHeight : 0;
        int end = hasDividerAfter(position, count) ? dividerHeight : 0;
        if (horizontal) {
            outRect.set(start, 0, end, 0);
        } else {
            outRect.set(0, start, 0, end);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        paint.setColor(colorRes != 0 ? ContextCompat.getColor(parent.getContext(), colorRes) : color);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 0) {
                continue;
            }
            if (horizontal) {
                int top = parent.getPaddingTop() + marginLeft;
                int bottom = parent.getHeight() - parent.getPaddingBottom() - marginRight;
                if (position == 0 && showFirst) {
                    c.drawRect(child.getLeft() - dividerHeight, top, child.getLeft(), bottom, paint);
                }
                if (hasDividerAfter(position, count)) {
                    c.drawRect(child.getRight(), top, child.getRight() + dividerHeight, bottom, paint);
                }
            } else {
                int left = parent.getPaddingLeft() + marginLeft;
                int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
                if (position == 0 && showFirst) {
                    c.drawRect(left, child.getTop() - dividerHeight, right, child.getTop(), paint);
                }
                if (hasDividerAfter(position, count)) {
                    c.drawRect(left, child.getBottom(), right, child.getBottom() + dividerHeight, paint);
                }
            }
        }
    }
}
