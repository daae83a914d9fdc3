/*
 * Stand-in for the vendored table widget SmartTable (README, "Live module"), which the module
 * names under obfuscated packages:  the cell being drawn: its row's data, its text,
 * its row and column.
 */
package com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.b;

public class c_2 {
    public Object data;
    public String value;
    public int row;
    public com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.b.a.b column;
}
