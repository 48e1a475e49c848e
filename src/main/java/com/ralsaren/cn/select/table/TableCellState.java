/*
 * Holds a mutable cell position: a row, a column and a point offset. reset() returns all four
 * values to zero, and isEmpty() is true only when all four are zero.
 */
package com.ralsaren.cn.select.table;

import android.graphics.PointF;

public class TableCellState {
    public int row;
    public int column;
    public PointF offset = new PointF();

    public TableCellState() {
        row = 0;
        column = 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {

        // Builds a fresh instance through copy() rather than Object.clone(), so the copy gets its
        // own PointF instead of sharing the offset.
        return copy();
    }

    public void reset() {
        row = 0;
        column = 0;
        offset.x = 0f;
        offset.y = 0f;
    }

    public boolean isEmpty() {
        return row == 0 && column == 0
               && offset.x == 0f && offset.y == 0f;
    }

    public TableCellState copy() {
        TableCellState state = new TableCellState();
        state.row = this.row;
        state.column = this.column;
        state.offset.x = this.offset.x;
        state.offset.y = this.offset.y;
        return state;
    }
}
