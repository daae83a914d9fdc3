/*
 * Draws the same gray dashed centre line as DashedLineVertical, but the path runs from the bottom
 * edge up, so the dash pattern is anchored at the bottom.
 */
package com.lanvezo.sh.live.mini.library.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.base.util.ResUtil;

class DashedLineVerticalBottom extends View {

    public DashedLineVerticalBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ResUtil.getDimensionPixelSize(getContext(),R.dimen.dp_1));
        paint.setColor(getResources().getColor(R.color.bestv_live_dash_line_gray));
        int width = getWidth();
        int height = getHeight();
        Path path = new Path();
        // Starting at the bottom puts a full 4px dash on the bottom edge and any partial dash at
        // the top; for example, height 10 gives dashes over 10–6 and 2–0.
        path.moveTo(width/2, height);
        path.lineTo(width/2, 0);
        PathEffect effects = new DashPathEffect(new float[]{4, 4}, 0);
        paint.setPathEffect(effects);
        canvas.drawPath(path, paint);
    }
}
