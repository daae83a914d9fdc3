/*
 * Stand-in for the vendored table widget SmartTable (README, "Live module"), which the module
 * names under obfuscated packages:  how a column's cells are measured and drawn.
 */
package com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.b.b;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.b.c_2;

public interface a {

    /** The width of the cell of row position. */
    int a(com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.b.a.b column, int position,
          com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.core.b config);

    /** The height of the cell of row position. */
    int b(com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.b.a.b column, int position,
          com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.core.b config);

    void a(Canvas canvas, Rect rect, c_2 cell, Paint paint);
}
