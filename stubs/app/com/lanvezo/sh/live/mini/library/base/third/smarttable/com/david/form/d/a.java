/*
 * Stand-in for the vendored table widget SmartTable (README, "Live module"), which the module
 * names under obfuscated packages:  the base of a row's data. row01Color, when not 0,
 * fills the row's background.
 */
package com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.d;

public class a {
    public int row01Color;
}
