/*
 * Stand-in for the vendored table widget SmartTable (README, "Live module"): how a column's cells
 * are measured and drawn.
 */
package com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.format.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.CellInfo;

public interface IDrawFormat {

    /** The width of the cell of row position. */
    int measureWidth(com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column column, int position,
          com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.core.TableConfig config);

    /** The height of the cell of row position. */
    int measureHeight(com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column column, int position,
          com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.core.TableConfig config);

    void draw(Canvas canvas, Rect rect, CellInfo cell, Paint paint);
}
