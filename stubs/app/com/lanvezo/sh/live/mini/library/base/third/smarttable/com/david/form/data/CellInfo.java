/*
 * Stand-in for the vendored table widget SmartTable (README, "Live module"): the cell being drawn:
 * its row's data, its text, its row and column.
 */
package com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data;

public class CellInfo {
    public Object data;
    public String value;
    public int row;
    public com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.column.Column column;
}
