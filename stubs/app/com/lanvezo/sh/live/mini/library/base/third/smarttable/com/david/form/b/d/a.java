/*
 * Stand-in for the vendored table widget SmartTable (README, "Live module"), which the module
 * names under obfuscated packages:  the format of the column titles' row.
 */
package com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.b.d;

import android.graphics.Paint;

import com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.core.b;

public class a {

    /** The height of the titles' text. */
    public int a(b config) {
        Paint paint = new Paint();
        config.columnTitleStyle().fillPaint(paint);
        return (int) (paint.descent() - paint.ascent());
    }
}
