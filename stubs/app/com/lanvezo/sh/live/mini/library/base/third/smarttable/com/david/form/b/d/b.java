/*
 * Stand-in for the vendored table widget SmartTable (README, "Live module"), which the module
 * names under obfuscated packages:  the table's data: its name, its rows and its
 * columns.
 */
package com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.b.d;

import java.util.List;

public class b<T> {

    private final String name;
    private final List<T> rows;
    private final List<com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.b.a.b> columns;
    private final a titleFormat = new a();

    public b(String name, List<T> rows, List<com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.b.a.b> columns) {
        this.name = name;
        this.rows = rows;
        this.columns = columns;
    }

    /** The format of the column titles' row. */
    public a j() {
        return titleFormat;
    }

    public List<T> getRows() {
        return rows;
    }

    public List<com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.b.a.b> getColumns() {
        return columns;
    }
}
