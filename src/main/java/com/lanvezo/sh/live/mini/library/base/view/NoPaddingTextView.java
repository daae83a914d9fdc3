/*
 * A TextView that shifts its drawn text upward to remove the gap between the font's top and its
 * ascent.
 */
package com.lanvezo.sh.live.mini.library.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class NoPaddingTextView extends TextView{
    Paint.FontMetricsInt fontMetrics;

    public NoPaddingTextView(Context context) {
        super(context);
    }

    public NoPaddingTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoPaddingTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The metrics are read from the paint once and cached, so a later change of text size or
        // typeface still uses the first values.
        if(fontMetrics==null){
            fontMetrics = new Paint.FontMetricsInt();
            getPaint().getFontMetricsInt(fontMetrics);
        }
        // top is at or above ascent, so top minus ascent is zero or negative and moves the canvas
        // up; for example, top -30 and ascent -26 shift it up by 4px.
        canvas.translate(0, fontMetrics.top - fontMetrics.ascent);
        super.onDraw(canvas);
    }
}
