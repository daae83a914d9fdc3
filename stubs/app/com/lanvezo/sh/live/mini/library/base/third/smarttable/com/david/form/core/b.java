/*
 * Stand-in for the vendored table widget SmartTable (README, "Live module"), which the module
 * names under obfuscated packages:  the table's settings: which sequences and titles
 * show, the grid, the padding and the text styles.
 */
package com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.core;

public class b {

    private boolean showXSequence = true;
    private boolean showYSequence = true;
    private boolean showTableTitle = true;
    private boolean showColumnTitle = true;
    private com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.b.b.d.a grid;
    private int padding = 10;
    private com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.b.c.a contentStyle = new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.b.c.a();
    private com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.b.c.a columnTitleStyle = new com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.b.c.a();

    /** Whether the column numbers show on top. */
    public b a(boolean show) {
        showXSequence = show;
        return this;
    }

    /** Whether the row numbers show on the left. */
    public b b(boolean show) {
        showYSequence = show;
        return this;
    }

    /** Whether the table's name shows. */
    public b c(boolean show) {
        showTableTitle = show;
        return this;
    }

    public b a(com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.b.b.d.a grid) {
        this.grid = grid;
        return this;
    }

    /** The padding around each cell's content. */
    public b a(int padding) {
        this.padding = padding;
        return this;
    }

    public b a(com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.b.c.a style) {
        contentStyle = style;
        return this;
    }

    public b b(com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.b.c.a style) {
        columnTitleStyle = style;
        return this;
    }

    /** The vertical padding of a content cell. */
    public int e() {
        return padding;
    }

    /** Whether the column titles show. */
    public boolean z() {
        return showColumnTitle;
    }

    /** The vertical padding of a column title. */
    public int F() {
        return padding;
    }

    public com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.b.b.d.a grid() {
        return grid;
    }

    public com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.b.c.a contentStyle() {
        return contentStyle;
    }

    public com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.b.c.a columnTitleStyle() {
        return columnTitleStyle;
    }
}
