/*
 * Stand-in for the vendored table widget SmartTable (README, "Live module"): the base of a row's
 * data. row01Color, when not 0, fills the row's background. The library's own name for this class
 * is not known; RowData is named after its use.
 */
package com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data;

public class RowData {
    public int row01Color;
}
