package com.lanvezo.sh.live.mini.library.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image drawn inside rounded corners (avatars of the avatar list), ringed when chosen.
 */
public class RoundCornersImageView extends ImageView {

    private final Path clip = new Path();
    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showStroke;

    public RoundCornersImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(6);
        stroke.setColor(Color.rgb(255, 210, 76));
    }

    /** Rings the image (the chosen avatar). */
    public void setShowStroke(boolean showStroke) {
        this.showStroke = showStroke;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
        if (showStroke) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - 3, stroke);
        }
    }
}
