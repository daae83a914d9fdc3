/*
 * Stand-in for the vendored table widget SmartTable (README, "Live module"): the table's settings:
 * which sequences and titles show, the grid, the padding and the text styles.
 */
package com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.core;

public class TableConfig {

    private boolean showXSequence = true;
    private boolean showYSequence = true;
    private boolean showTableTitle = true;
    private boolean showColumnTitle = true;
    private com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.format.grid.IGridFormat grid;
    private int padding = 10;
    private com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.style.FontStyle contentStyle = new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.style.FontStyle();
    private com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.style.FontStyle columnTitleStyle = new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.style.FontStyle();

    /** Whether the column numbers show on top. */
    public TableConfig setShowXSequence(boolean show) {
        showXSequence = show;
        return this;
    }

    /** Whether the row numbers show on the left. */
    public TableConfig setShowYSequence(boolean show) {
        showYSequence = show;
        return this;
    }

    /** Whether the table's name shows. */
    public TableConfig setShowTableTitle(boolean show) {
        showTableTitle = show;
        return this;
    }

    public TableConfig setTableGridFormat(com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.format.grid.IGridFormat grid) {
        this.grid = grid;
        return this;
    }

    /** The vertical padding of a content cell; this stand-in uses it for the column titles too. */
    public TableConfig setVerticalPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public TableConfig setContentStyle(com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.style.FontStyle style) {
        contentStyle = style;
        return this;
    }

    public TableConfig setColumnTitleStyle(com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.style.FontStyle style) {
        columnTitleStyle = style;
        return this;
    }

    /** The vertical padding of a content cell. */
    public int getVerticalPadding() {
        return padding;
    }

    /** Whether the column titles show. */
    public boolean isShowColumnTitle() {
        return showColumnTitle;
    }

    /** The vertical padding of a column title. */
    public int getColumnTitleVerticalPadding() {
        return padding;
    }

    public com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.format.grid.IGridFormat grid() {
        return grid;
    }

    public com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.style.FontStyle contentStyle() {
        return contentStyle;
    }

    public com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.style.FontStyle columnTitleStyle() {
        return columnTitleStyle;
    }
}
