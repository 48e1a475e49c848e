package com.ralsaren.cn.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线
 * type：0 纵向列表（item 下方），1 横向列表（item 右侧），2 网格（四周留间距）
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int type;
    private final int size;
    private final int marginStart;
    private final int marginEnd;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawFirstItem = false;
    private boolean drawLastItem = false;
    private boolean horizontal = false;
    private boolean lastDecoration = false;

    public RecycleViewDivider(int type, int color, int size, int marginStart, int marginEnd) {
        this.type = type;
        this.size = size;
        this.marginStart = marginStart;
        this.marginEnd = marginEnd;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        this.horizontal = type == 1;
    }

    public void setDrawFirstItem(boolean drawFirstItem) {
        this.drawFirstItem = drawFirstItem;
    }

    public void setDrawLastItem(boolean drawLastItem) {
        this.drawLastItem = drawLastItem;
    }

    public boolean getHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public boolean isLastDecoration() {
        return lastDecoration;
    }

    public void setLastDecoration(boolean lastDecoration) {
        this.lastDecoration = lastDecoration;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (position < 0) {
            return;
        }
        boolean last = position == count - 1;
        if (type == 2) {
            // 网格：每个 item 四周各留一半间距
            int half = size / 2;
            outRect.set(half, half, half, half);
            return;
        }
        int end = (!last || drawLastItem || lastDecoration) ? size : 0;
        int start = (position == 0 && drawFirstItem) ? size : 0;
        if (horizontal) {
            outRect.set(start, 0, end, 0);
        } else {
            outRect.set(0, start, 0, end);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (type == 2 || paint.getColor() == 0 || size <= 0) {
            return;
        }
        int childCount = parent.getChildCount();
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == count - 1 && !drawLastItem && !lastDecoration) {
                continue;
            }
            if (horizontal) {
                int left = child.getRight();
                c.drawRect(left, parent.getPaddingTop() + marginStart, left + size,
                        parent.getHeight() - parent.getPaddingBottom() - marginEnd, paint);
            } else {
                int top = child.getBottom();
                c.drawRect(parent.getPaddingLeft() + marginStart, top,
                        parent.getWidth() - parent.getPaddingRight() - marginEnd, top + size, paint);
            }
        }
    }
}
