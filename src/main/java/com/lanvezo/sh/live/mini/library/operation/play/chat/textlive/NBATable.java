/*
 * Generic SmartTable subclass with no behavior of its own; its constructors pass their arguments
 * straight to SmartTable, so it can be created from code or from XML layouts.
 */
package com.lanvezo.sh.live.mini.library.operation.play.chat.textlive;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.core.SmartTable;

public class NBATable<T> extends SmartTable<T> {
    public NBATable(Context context) {
        super(context);
    }

    public NBATable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NBATable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
