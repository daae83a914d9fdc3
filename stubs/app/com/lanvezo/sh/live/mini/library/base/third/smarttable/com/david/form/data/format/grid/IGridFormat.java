/*
 * Stand-in for the vendored table widget SmartTable (README, "Live module"): how the table's grid
 * lines are drawn.
 */
package com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.format.grid;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column;
import com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.CellInfo;

public interface IGridFormat {

    /** The grid of the top (column number) sequence cell of column col. */
    void drawXSequenceGrid(Canvas canvas, int col, Rect rect, Paint paint);

    /** The grid of the left (row number) sequence cell of row row. */
    void drawYSequenceGrid(Canvas canvas, int row, Rect rect, Paint paint);

    /** The grid of a content cell. */
    void drawContentGrid(Canvas canvas, int col, int row, Rect rect, CellInfo cell, Paint paint);

    /** The table's border, from (left, top) to (right, bottom). */
    void drawTableBorderGrid(Canvas canvas, int left, int top, int right, int bottom, Paint paint);

    /** The grid of the counting row's cell of column col. */
    void drawCountGrid(Canvas canvas, int col, Rect rect, Column column, Paint paint);

    /** The grid of the title cell of column col. */
    void drawColumnTitleGrid(Canvas canvas, Rect bounds, Column column, int col, Paint paint);

    /** The grid of the top left cell, where the two sequences meet. */
    void drawLeftAndTopGrid(Canvas canvas, Rect bounds, Paint paint);
}
