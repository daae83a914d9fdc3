/*
 * Stand-in for the vendored table widget SmartTable (README, "Live module"): the format of the
 * column titles' row.
 */
package com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.format.title;

import android.graphics.Paint;

import com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.core.TableConfig;

public class TitleDrawFormat {

    /** The height of the titles' text. */
    public int measureHeight(TableConfig config) {
        Paint paint = new Paint();
        config.columnTitleStyle().fillPaint(paint);
        return (int) (paint.descent() - paint.ascent());
    }
}
