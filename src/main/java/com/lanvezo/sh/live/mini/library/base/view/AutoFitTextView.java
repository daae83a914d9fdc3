/*
 * A text view that shrinks its font so the current text fits on one line within the view's inner
 * width. After each normal draw, onDraw calls fitTextSize. It measures the text with a copy of the
 * view's paint and lowers the size one pixel at a time until the summed glyph widths no longer
 * exceed the width minus horizontal padding, then applies that size in pixels.
 */
package com.lanvezo.sh.live.mini.library.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

public class AutoFitTextView extends AppCompatTextView {

    private Paint paint;

    private float textSize;

    public AutoFitTextView(Context context) {
        super(context);
    }

    public AutoFitTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void fitTextSize(String text, int width) {
        if (text == null || width <= 0) {
            return;
        }
        paint = new Paint();
        // Measuring on a copy keeps the trial sizes off the paint the view actually draws with.
        paint.set(getPaint());
        int textViewWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        float[] widths = new float[text.length()];
        Rect boundsRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), boundsRect);
        float textWidth = boundsRect.width();
        // Example: starting at 40px with text 230px wide in a 200px area, the loop tries 39, 38
        // and so on, and stops at the first size whose total glyph width is at most 200.
        textSize = getTextSize();
        while (textWidth > textViewWidth) {
            textSize --;
            paint.setTextSize(textSize);
            paint.getTextWidths(text, widths);
            textWidth = 0;
            for (float charWidth : widths) {
                textWidth += charWidth;
            }
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        fitTextSize(getText().toString(), getWidth());
    }
}
