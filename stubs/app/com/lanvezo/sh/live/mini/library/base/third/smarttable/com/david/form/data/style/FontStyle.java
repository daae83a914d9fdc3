/*
 * Stand-in for the vendored table widget SmartTable (README, "Live module"): the font style (text
 * size and colour) of cells or column titles.
 */
package com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.style;

import android.graphics.Paint;

public class FontStyle {

    private int textSize = 28;
    private int textColor = 0xFF333333;

    /** The text size in pixels. */
    public FontStyle setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    /** The text colour. */
    public FontStyle setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public void fillPaint(Paint paint) {
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
    }
}
