package com.lanvezo.sh.live.mini.library.base.view.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

/**
 * Draws a day header above the first row of each day of a programme list. The rows' days are
 * given by position, through either provider.
 */
public class BillItemDecoration extends RecyclerView.ItemDecoration {

    public interface HeaderTextProvider {
        String getHeaderText(int position);

        String getHeaderTextOrEmpty(int position);
    }

    public interface LabelProvider {
        String getLabel(int position);

        String getHeader(int position);
    }

    private final List<BillDay> days;
    private final HeaderTextProvider headers;
    private final LabelProvider labels;
    private final int headerHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();

    public BillItemDecoration(List<BillDay> days, Context context, HeaderTextProvider headers,
                              int headerHeight, int textSize) {
        this(days, headers, null, headerHeight, textSize);
    }

    private BillItemDecoration(List<BillDay> days, HeaderTextProvider headers, LabelProvider labels,
                               int headerHeight, int textSize) {
        this.days = days;
        this.headers = headers;
        this.labels = labels;
        this.headerHeight = headerHeight;
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.DKGRAY);
        backgroundPaint.setColor(Color.rgb(238, 238, 238));
    }

    public BillItemDecoration(List<BillDay> days, Context context, LabelProvider labels) {
        this(days, null, labels,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    private String label(int position) {
        return headers != null ? headers.getHeaderText(position) : labels != null ? labels.getLabel(position) : "";
    }

    private String header(int position) {
        return headers != null ? headers.getHeaderTextOrEmpty(position) : labels != null ? labels.getHeader(position) : "";
    }

    /** A row starts a day when it is the first row or its day differs from the row above. */
    private boolean startsDay(int position) {
        if (position < 0 || position >= days.size()) {
            return false;
        }
        return position == 0 || !TextUtils.equals(label(position), label(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = startsDay(parent.getChildAdapterPosition(view)) ? headerHeight : 0;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!startsDay(position)) {
                continue;
            }
            int bottom = child.getTop();
            canvas.drawRect(parent.getPaddingLeft(), bottom - headerHeight, parent.getWidth() - parent.getPaddingRight(), bottom, backgroundPaint);
            canvas.drawText(header(position), parent.getPaddingLeft() + headerHeight / 3f,
                    bottom - (headerHeight - textPaint.getTextSize()) / 2f, textPaint);
        }
    }
}
