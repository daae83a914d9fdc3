/*
 * Stand-in for the vendored table widget SmartTable (README, "Live module"): a cell format that
 * draws a picture (w x h) that the subclass gives for the cell's value (getBitmap(value, text, position)).
 */
package com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.format.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.CellInfo;
import com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.core.TableConfig;

public abstract class BitmapDrawFormat<T> implements com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.format.draw.IDrawFormat {

    private final int width;
    private final int height;

    public BitmapDrawFormat(int width, int height) {
        this.width = width;
        this.height = height;
    }

    protected abstract Bitmap getBitmap(T value, String text, int position);

    @Override
    public int measureWidth(com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column column, int position, TableConfig config) {
        return width;
    }

    @Override
    public int measureHeight(com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column column, int position, TableConfig config) {
        return height;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void draw(Canvas canvas, Rect rect, CellInfo cell, Paint paint) {
        Bitmap bitmap = getBitmap((T) cell.value, cell.value, cell.row);
        if (bitmap != null) {
            int left = rect.centerX() - width / 2;
            int top = rect.centerY() - height / 2;
            canvas.drawBitmap(bitmap, null, new Rect(left, top, left + width, top + height), paint);
        }
    }
}
