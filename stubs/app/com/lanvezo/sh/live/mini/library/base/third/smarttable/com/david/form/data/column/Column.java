/*
 * Stand-in for the vendored table widget SmartTable (README, "Live module"): a column: its title,
 * the data field it shows, its cell format, whether it stays fixed, its width and alignments.
 */
package com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.CellInfo;

import java.lang.reflect.Field;

public class Column<T> {

    private final String title;
    private final String fieldName;
    private final com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.format.draw.IDrawFormat format;
    private boolean fixed;
    private int width;
    private Paint.Align textAlign = Paint.Align.CENTER;
    private Paint.Align titleAlign = Paint.Align.CENTER;

    public Column(String title, String fieldName) {
        this(title, fieldName, null);
    }

    public Column(String title, String fieldName, com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.format.draw.IDrawFormat format) {
        this.title = title;
        this.fieldName = fieldName;
        this.format = format != null ? format : new TextFormat();
    }

    /** Keeps the column in place while the table scrolls sideways. */
    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTextAlign(Paint.Align align) {
        textAlign = align;
    }

    public void setTitleAlign(Paint.Align align) {
        titleAlign = align;
    }

    /** The cell format. */
    public com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.format.draw.IDrawFormat getDrawFormat() {
        return format;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public Paint.Align getTitleAlign() {
        return titleAlign;
    }

    /** The text of the field fieldName of a row's data; "" when it has none. */
    public String value(Object data) {
        if (data == null || fieldName == null || fieldName.isEmpty()) {
            return "";
        }
        try {
            Field field = data.getClass().getField(fieldName);
            Object value = field.get(data);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }

    /** Text cells: one line of the content style. */
    private class TextFormat implements com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.format.draw.IDrawFormat {

        @Override
        public int measureWidth(Column column, int position, com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.core.TableConfig config) {
            return width;
        }

        @Override
        public int measureHeight(Column column, int position, com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.core.TableConfig config) {
            Paint paint = new Paint();
            config.contentStyle().fillPaint(paint);
            return (int) (paint.descent() - paint.ascent());
        }

        @Override
        public void draw(Canvas canvas, Rect rect, CellInfo cell, Paint paint) {
            paint.setTextAlign(textAlign);
            float x = textAlign == Paint.Align.LEFT ? rect.left + 8 : textAlign == Paint.Align.RIGHT ? rect.right - 8 : rect.centerX();
            canvas.drawText(cell.value, x, rect.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
