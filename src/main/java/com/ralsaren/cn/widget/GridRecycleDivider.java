/*
 * Spaces and draws grid dividers for a RecyclerView laid out in columns. getItemOffsets reserves
 * room: a left gap for each item outside the first column and a bottom gap under each item. When
 * edge drawing is on, it also adds a right gap after the last item if that item does not end its
 * row. onDraw paints rectangles into those gaps from each attached child's bounds, but only while
 * the enabled flag is set. The column count is read once from a GridLayoutManager and reused
 * afterwards.
 */
package com.ralsaren.cn.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridRecycleDivider extends RecyclerView.ItemDecoration {

    private Paint dividerPaint;//divider的画笔
    private int dividerWidth = 1;//divider的竖线宽度
    private int dividerHeight = 1;//divider的横线高度
    private int spanCount;//网格的行数或列数

    private boolean enabled;//控制开关
    private boolean drawEdges = true;//控制绘制边缘

    public GridRecycleDivider() {
    }

    public GridRecycleDivider(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    public void setDividerHeight(int height) {
        this.dividerHeight = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // spanCount is looked up only while it is still zero, so later changes to the manager's
        // span count are not picked up. With any other layout manager it stays zero and no offsets
        // are set.
        if (spanCount == 0) {
            RecyclerView.LayoutManager mgr = parent.getLayoutManager();
            if (mgr instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) mgr).getSpanCount();
            }
        }
        if (spanCount>0) {
            final int childPos = parent.getChildLayoutPosition(view);
            // The column is the adapter position modulo the span count. Example: spanCount 3 and
            // position 7 give column 1, so that item gets a left gap.
            final int childColumn = childPos % spanCount;
            // 向左的偏移量，第一列不设置
            if (childColumn!=0){
                outRect.left = dividerWidth;
                // Example: 3 columns and 8 items; the last item, position 7, is in column 1, which
                // is less than 2, so it also gets a right gap that closes the partial row.
                if (drawEdges && childPos==parent.getAdapter().getItemCount()-1 && childColumn<spanCount-1){
                    outRect.right=dividerWidth;
                }
            }
            // 向下的偏移量
            outRect.bottom = dividerHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (enabled){
            if (dividerHeight > 0)
                drawHorizontalDividers(c, parent);
            if (dividerWidth > 0)
                drawVerticalDividers(c, parent);
        }
    }

    private void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        if (enabled){
            for (int childPos = 0; childPos < childCount; childPos++) {
                // 在child的下面绘制横向的divider
                final View child = parent.getChildAt(childPos);
                final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + lp.bottomMargin;
                final int bottom = top + dividerHeight;
                final int left = child.getLeft();
                // Widened by dividerWidth so the horizontal line also covers the vertical gap to
                // the item's right.
                final int right = child.getRight() + dividerWidth;
                c.drawRect(left, top, right, bottom,dividerPaint);
            }
        }
    }

    private void drawVerticalDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        if (enabled){
            for (int childPos = 0; childPos < childCount; childPos++) {
                // The column here comes from the child's index among attached views, not from its
                // adapter position.
                if (childPos % spanCount != 0) {
                    // 在child的左边绘制竖向的divider
                    final View child = parent.getChildAt(childPos);
                    final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                    final int left = child.getLeft() + lp.leftMargin;
                    final int right = left + dividerWidth;
                    final int top =  child.getTop();
                    final int bottom = child.getBottom();
                    c.drawRect(left, top, right, bottom, dividerPaint);
                }
                // Draws a closing vertical line to the right of the last adapter item when its row
                // is partial, matching the extra right offset set in getItemOffsets.
                if (drawEdges && childPos == parent.getAdapter().getItemCount()-1 && childPos%spanCount < spanCount-1){
                    final View child = parent.getChildAt(childPos);
                    final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                    final int left = child.getRight() + lp.rightMargin;
                    final int right = left + dividerWidth;
                    final int top =  child.getTop();
                    final int bottom = child.getBottom();
                    c.drawRect(left, top, right, bottom, dividerPaint);
                }
            }
        }
    }
}
