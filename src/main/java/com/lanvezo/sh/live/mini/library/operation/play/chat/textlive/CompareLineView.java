/*
 * Draws a two-sided comparison bar. The view's width, minus a central gap of lineWidth, is split
 * into two halves, and each value gets a bar that grows outward from the gap in proportion to its
 * share of the total. setValues stores the pair and triggers a redraw. onDraw works out every
 * coordinate from the current size, so nothing has to be recomputed when the view is resized. The
 * side with the larger share is painted red and the other gray.
 */
package com.lanvezo.sh.live.mini.library.operation.play.chat.textlive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.base.util.ResUtil;

/**
 * 数据对比条
 */

public class CompareLineView extends View {
    private Paint fillPaint, grayPaint;
    /**
     * -1 means "not set yet": onDraw draws nothing while leftValue is negative, so the view stays
     * blank until setValues is called.
     */
    int leftValue = -1, rightValue = -1;
    /**
     * Field initializers run after the View superclass constructor, so getContext() is already
     * usable here. lineWidth is the blank gap between the two bars, and lineOffset shifts the
     * inner top corners so that the inner edges slant.
     */
    int lineWidth = ResUtil.dpToPx(getContext(), 2);
    int lineOffset = ResUtil.dpToPx(getContext(), 1);

    public CompareLineView(Context context) {
        super(context);
        initPaints();
    }

    public CompareLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CompareLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.rgb(218, 4, 18));
        fillPaint.setStrokeWidth(ResUtil.dpToPx(getContext(), 2));

        grayPaint = new Paint();
        grayPaint.setAntiAlias(true);
        grayPaint.setStyle(Paint.Style.FILL);
        grayPaint.setColor(getResources().getColor(R.color.pluginplay_textlive_compareline_gray));
        grayPaint.setStrokeWidth(ResUtil.dpToPx(getContext(), 2));
    }

    public void setValues(int left, int right) {
        leftValue = left;
        rightValue = right;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(leftValue < 0) return ;
        // Guards the division below, since with both values zero there is no share to draw.
        if(leftValue + rightValue == 0) return ;

        int width = getWidth();
        int height = getHeight();
        int captionWidthSummadWithHalfLineWidth = (width - lineWidth) / 2;

        // Example: width 202 and lineWidth 2 give a half of 100. Values 3 and 1 then give
        // leftWidth 75 and rightWidth 25, so the left bar spans x 25 to 100 and the right bar
        // spans x 102 to 127.
        int leftWidth = (int) (leftValue * captionWidthSummadWithHalfLineWidth * 1.0 / (leftValue + rightValue));
        int rightWidth = captionWidthSummadWithHalfLineWidth - leftWidth;
        if(leftValue > 0) {
            //画左边
            Path pathLeft = new Path();
            //第一个点，左上角
            pathLeft.moveTo(rightWidth, 0);
            //第二个点，右上角
            pathLeft.lineTo(captionWidthSummadWithHalfLineWidth + lineOffset, 0);
            //第三个点，右下角
            pathLeft.lineTo(captionWidthSummadWithHalfLineWidth, height);
            //第四个点，左下角
            pathLeft.lineTo(rightWidth, height);
            pathLeft.close();

            // On a tie the left bar is red and the right bar is gray.
            canvas.drawPath(pathLeft, leftWidth >= rightWidth ? fillPaint : grayPaint);
        }

        if(rightValue > 0) {
            //画右边
            Path pathRight = new Path();
            // The top-left corner sits lineOffset to the right of the bottom-left one, so this
            // bar's inner edge runs parallel to the left bar's slanted inner edge.
            pathRight.moveTo(captionWidthSummadWithHalfLineWidth + lineOffset + lineWidth, 0);
            pathRight.lineTo(captionWidthSummadWithHalfLineWidth + lineWidth + rightWidth, 0);
            pathRight.lineTo(captionWidthSummadWithHalfLineWidth + lineWidth + rightWidth, height);
            pathRight.lineTo(captionWidthSummadWithHalfLineWidth + lineWidth, height);
            pathRight.close();

            canvas.drawPath(pathRight, leftWidth >= rightWidth ? grayPaint : fillPaint);
        }
    }
}
