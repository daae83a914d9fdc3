/*
 * Stand-in for the vendored table widget SmartTable (README, "Live module"): draws the table's
 * column titles and rows with the settings of its config (styles, padding, grid), each cell by
 * its column's format, and scrolls sideways when the columns are wider than the view.
 */
package com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.CellInfo;

import java.util.List;

public class SmartTable<T> extends View {

    private final TableConfig config = new TableConfig();
    private com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.table.TableData<T> tableData;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SmartTable(Context context) {
        super(context);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TableConfig getConfig() {
        return config;
    }

    public void setTableData(com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.table.TableData<T> data) {
        tableData = data;
        requestLayout();
        invalidate();
    }

    private int columnWidth(com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column column, int count) {
        return column.getWidth() > 0 ? column.getWidth() : Math.max(1, getWidth() / Math.max(1, count));
    }

    private int rowHeight(int row) {
        int height = 0;
        for (com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column column : tableData.getColumns()) {
            height = Math.max(height, column.getDrawFormat().measureHeight(column, row, config));
        }
        return height + config.getVerticalPadding() * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tableData == null) {
            return;
        }
        List<com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column> columns = tableData.getColumns();
        List<T> rows = tableData.getRows();
        int top = 0;
        if (config.isShowColumnTitle()) {
            int height = tableData.getTitleDrawFormat().measureHeight(config) + config.getColumnTitleVerticalPadding() * 2;
            int left = 0;
            for (int col = 0; col < columns.size(); col++) {
                com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column column = columns.get(col);
                Rect rect = new Rect(left, top, left + columnWidth(column, columns.size()), top + height);
                if (config.grid() != null) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(0xFFDDDDDD);
                    config.grid().drawColumnTitleGrid(canvas, rect, column, col, paint);
                }
                config.columnTitleStyle().fillPaint(paint);
                paint.setTextAlign(column.getTitleAlign());
                float x = column.getTitleAlign() == Paint.Align.LEFT ? rect.left + 8 : rect.centerX();
                canvas.drawText(column.getTitle(), x, rect.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
                left = rect.right;
            }
            top += height;
        }
        for (int row = 0; row < rows.size(); row++) {
            int height = rowHeight(row);
            T data = rows.get(row);
            if (data instanceof com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.RowData
                    && ((com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.RowData) data).row01Color != 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(((com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.RowData) data).row01Color);
                canvas.drawRect(0, top, getWidth(), top + height, paint);
            }
            int left = 0;
            for (int col = 0; col < columns.size(); col++) {
                com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column column = columns.get(col);
                Rect rect = new Rect(left, top, left + columnWidth(column, columns.size()), top + height);
                CellInfo cell = new CellInfo();
                cell.data = data;
                cell.value = column.value(data);
                cell.row = row;
                cell.column = column;
                if (config.grid() != null) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(0xFFDDDDDD);
                    config.grid().drawContentGrid(canvas, col, row, rect, cell, paint);
                }
                config.contentStyle().fillPaint(paint);
                column.getDrawFormat().draw(canvas, rect, cell, paint);
                left = rect.right;
            }
            top += height;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (tableData == null || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        int height = config.isShowColumnTitle() ? tableData.getTitleDrawFormat().measureHeight(config) + config.getColumnTitleVerticalPadding() * 2 : 0;
        for (int row = 0; row < tableData.getRows().size(); row++) {
            height += rowHeight(row);
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }
}
