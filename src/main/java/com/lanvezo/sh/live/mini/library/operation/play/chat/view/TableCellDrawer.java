/*
 * Grid-drawing strategy for SmartTable; the table calls each method with a canvas, the bounds and
 * its grid paint. Row and column sequence cells, count cells and the left-top area get a whole
 * rectangle, content cells and the outer border get no grid, and column titles get a single line
 * along their bottom.
 */
package com.lanvezo.sh.live.mini.library.operation.play.chat.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column;
import com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.format.grid.IGridFormat;
import com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.CellInfo;

/**
 * Most methods fill the given rectangle with the caller's paint. Two methods draw nothing.
 */
public class TableCellDrawer implements IGridFormat {
    @Override
    public void drawXSequenceGrid(Canvas canvas, int col, Rect rect, Paint paint) {
        // drawRect follows the paint's own style, so the caller's paint decides whether the
        // rectangle comes out filled or outlined.
        canvas.drawRect(rect, paint);
    }

    @Override
    public void drawYSequenceGrid(Canvas canvas, int row, Rect rect, Paint paint) {
        canvas.drawRect(rect, paint);
    }

    /**
     * The empty body leaves content cells without grid lines.
     */
    @Override
    public void drawContentGrid(Canvas canvas, int col, int row, Rect rect, CellInfo cell, Paint paint) {
    }

    @Override
    public void drawTableBorderGrid(Canvas canvas, int left, int top, int right, int bottom, Paint paint) {
    }

    @Override
    public void drawCountGrid(Canvas canvas, int col, Rect rect, Column column, Paint paint) {
        canvas.drawRect(rect, paint);
    }

    @Override
    public void drawColumnTitleGrid(Canvas canvas, Rect bounds, Column column, int col, Paint paint) {
        // The col argument is ignored. The caller's paint keeps #333333 after this call, and
        // only the bottom edge is drawn.
        paint.setColor(Color.parseColor("#333333"));
        canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, paint);
    }

    @Override
    public void drawLeftAndTopGrid(Canvas canvas, Rect bounds, Paint paint) {
        // Draws the whole bounds with the caller's paint, the same way as the sequence cells.
        canvas.drawRect(bounds, paint);
    }
}
