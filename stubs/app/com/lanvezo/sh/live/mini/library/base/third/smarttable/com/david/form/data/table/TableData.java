/*
 * Stand-in for the vendored table widget SmartTable (README, "Live module"): the table's data: its
 * name, its rows and its columns.
 */
package com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.table;

import com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.format.title.TitleDrawFormat;

import java.util.List;

public class TableData<T> {

    private final String name;
    private final List<T> rows;
    private final List<com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column> columns;
    private final TitleDrawFormat titleFormat = new TitleDrawFormat();

    public TableData(String name, List<T> rows, List<com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column> columns) {
        this.name = name;
        this.rows = rows;
        this.columns = columns;
    }

    /** The format of the column titles' row. */
    public TitleDrawFormat getTitleDrawFormat() {
        return titleFormat;
    }

    public List<T> getRows() {
        return rows;
    }

    public List<com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column> getColumns() {
        return columns;
    }
}
