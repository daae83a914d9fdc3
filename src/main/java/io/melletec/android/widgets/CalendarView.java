/*
 * Draws a one-week strip of a Monday-first month calendar: weekday labels above the week that
 * holds the selected date. Each draw rebuilds the day numbers of the whole month grid, padded with
 * the neighbouring months' days, and finds the selected date in it. It then paints only that week,
 * marks the selected cell with a bitmap and recolours its day and its column label. Size comes
 * from screen width and dp constants in onMeasure, and paints are built in onLayout, so drawing
 * relies on both having run.
 */
package io.melletec.android.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import io.melletec.android.R;
import io.melletec.android.utils.CommonUtils;

import java.util.Calendar;
import java.util.Date;

public class CalendarView extends View {
    /**
     * The grid has 35 cells (five weeks) or 42 (six), chosen by updateDayCount; dayNumbers is
     * always allocated to this length.
     */
    private int dayCount = 0; //总天数
    private Date selectedDate = null; //当前日期
    private int selectedIndex = 0; //当前索引
    private int selectedWeekIndex = 0; //当前星期
    private Calendar calendar = null; //日历对象
    private Style style = null;
    private int[] dayNumbers = null; //日
    /**
     * Index of day 1 and the index just past the month's last day; cells before the first and from
     * the second on belong to adjacent months.
     */
    private int firstDayOffset = 0, lastDayIndex = 0;
    private final int fixedWeekCount = 2;
    /**
     * Zero-based grid row of the selected date, set by drawMarks; onDraw paints only this row's
     * seven cells.
     */
    private int weekRow = 0;

    public CalendarView(Context context) {
        super(context);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        selectedDate = new Date(); //当前日期
        calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        style = new Style();
        setBackgroundColor(style.backgroundColor);
        updateDayCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        style.updateWidth();
        style.updateHeight();
        // The parent's constraints are ignored; the final measured size comes from super.onMeasure
        // reading these EXACTLY specs.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(style.width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(style.height, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            // Paints and cell metrics depend on width and cellSize from onMeasure, so they are
            // rebuilt after a layout whose bounds changed.
            style.initPaints();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: fillDayNumbers sets the numbers and offsets that drawMarks searches.
        // drawMarks then sets weekRow, selectedIndex and selectedWeekIndex, which the header and
        // the loop below read.
        fillDayNumbers();
        drawMarks(canvas);
        drawWeekHeader(canvas); //画头部 星期几
        int todayIndex = -1;
        for (int index = 0; index < dayCount; index++) {
            int dayColor = style.weekHeaderColor;
            if (isBeforeMonth(index)) { //开头
                dayColor = style.dayColor;
            } else if (isAfterMonth(index)) { //末尾
                if (todayIndex < 0) todayIndex = index;
                dayColor = style.dayColor;
            }
            if (selectedIndex >= 0) {
                if (index == selectedIndex) {
                    dayColor = style.todayColor;
                }
            }

            // Keeps only the seven cells of row weekRow and shifts them to indexes 0 to 6, so they
            // draw in the single row under the header; for weekRow 2 that is cells 14 to 20.
            if ((index + 1) > weekRow * 7 && (index + 1) <= weekRow * 7 + 7) {
                drawDayText(canvas, index + 0 - (weekRow) * 7, "" + dayNumbers[index], dayColor);
            }
        }

        super.onDraw(canvas);
    }

    private void fillDayNumbers() {

        calendar.setTime(selectedDate);
        calendar.set(Calendar.DATE, 1);
        // DAY_OF_WEEK counts Sunday as 1 and Monday as 2, so this gives the Monday-first column of
        // day 1; a month starting on Sunday yields -1, which wraps to 6.
        int dOffset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY; //每个月第一天的索引
        if (dOffset < 0) {
            dOffset += 7;
        }
        firstDayOffset = dOffset;

        this.dayNumbers[dOffset] = 1;
        if (dOffset > 0) {
            // Setting DATE to 0 rolls back to the previous month's last day, and the leading cells
            // are filled backwards from it: offset 2 after a 30-day month gives 29 and 30.
            calendar.set(Calendar.DATE, 0);
            int maxDaysOfLastMonth = calendar.get(Calendar.DATE);
            for (int i = dOffset - 1; i >= 0; i--) {
                this.dayNumbers[i] = maxDaysOfLastMonth--;
            }
            calendar.set(Calendar.DATE, this.dayNumbers[0]);
        }
        int maxDays = 0;
        calendar.setTime(selectedDate);
        // Adding a month and then setting DATE to 0 yields the selected month's length; day 1 is
        // already placed, so the loop fills days 2 to maxDays.
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DATE, 0);
        maxDays = calendar.get(Calendar.DATE);
        for (int i = 1; i < maxDays; i += 1) {
            this.dayNumbers[i + dOffset] = i + 1;
        }
        dOffset += maxDays;
        lastDayIndex = dOffset;
        for (int i = lastDayIndex; i < this.dayCount; i += 1) {
            this.dayNumbers[i] = i - dOffset + 1;
        }
        //补全一周
        if (lastDayIndex < this.dayCount) {
            calendar.add(Calendar.DATE, 1);
        }
        calendar.set(Calendar.DATE, this.dayNumbers[this.dayCount - 1]);
    }

    private void updateDayCount() {
        Calendar selectedCalendar = (Calendar) calendar.clone();
        selectedCalendar.setTime(selectedDate);
        selectedCalendar.set(Calendar.DATE, 1);
        // Same Monday-first offset as fillDayNumbers, computed on a clone so the shared calendar
        // is left as it was.
        int dOffset = selectedCalendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
        if (dOffset < 0) {
            dOffset += 7;
        }
        selectedCalendar.setTime(selectedDate);
        selectedCalendar.add(Calendar.MONTH, 1);
        selectedCalendar.set(Calendar.DATE, 0);
        int maxDaysOfMonth = selectedCalendar.get(Calendar.DATE);
        int totalCount = dOffset + maxDaysOfMonth;
        // A 31-day month starting on Saturday has offset 5 and needs 36 cells, so the grid grows
        // to six weeks.
        if (totalCount > 35) { //总天数 星期*5=35天 超过35天 最多有42天
            dayCount = 42;
        } else {
            dayCount = 35;
        }
        dayNumbers = null;
        // Reallocated on every date change because fillDayNumbers writes up to dayCount cells.
        dayNumbers = new int[dayCount];
    }

    /**
     * 绘制星期几
     */
    private void drawWeekHeader(Canvas canvas) {
        Paint.FontMetricsInt fmi = style.headerPaint.getFontMetricsInt();
        // Baseline that centres text in the header: half the height minus half of top plus bottom,
        // where top is negative; FontMetricsInt makes those halves integer division.
        float yStart = (style.headerHeight) / 2 - fmi.top / 2 - fmi.bottom / 2;
        yStart += CommonUtils.dpToPx(style.headerTopMargin);
        for (int i = 0; i < style.weekNames.length; i += 1) {
            float x = CommonUtils.dpToPx(style.leftMargin) + i * style.columnWidth
                    + (style.columnWidth - style.headerPaint.measureText(style.weekNames[i])) / 2;

            // The column of the selected date shows a fixed label in todayColor instead of its
            // weekday name.
            if (i == selectedWeekIndex) {
                style.headerPaint.setColor(style.todayColor);
                canvas.drawText("今", x, yStart, style.headerPaint);
            } else {
                style.headerPaint.setColor(style.weekHeaderColor);
                canvas.drawText(style.weekNames[i], x, yStart, style.headerPaint);
            }
        }
    }

    private void drawDayText(Canvas canvas, int index, String label, int day1Color) {
        // col and row are 1-based, hence the -1 when converting to pixels; indexes passed here are
        // 0 to 6, so row is always 1.
        int col = getColumn(index);
        int row = getRow(index);
        style.dayPaint.setColor(day1Color);
        Paint.FontMetricsInt fmi = style.dayPaint.getFontMetricsInt();
        float yStart = (style.rowHeight) / 2 - fmi.top / 2 - fmi.bottom / 2;
        float y = style.headerBottom + (row - 1) * style.rowHeight + yStart;
        canvas.drawText(label, CommonUtils.dpToPx(style.leftMargin) + style.columnWidth * (col - 1)
                + (style.columnWidth - style.dayPaint.measureText(label)) / 2, y, style.dayPaint);
    }

    /**
     * 绘画签到标志
     */
    private void drawSignBitmap(Canvas canvas, int index, int color) {
        int col = getColumn(index);
        int row = getRow(index);
        // The index passed is a column from 0 to 6, so the mark always lands in the one visible
        // week row, centred in the cell and nudged 2 dp down.
        float sx = CommonUtils.dpToPx(style.leftMargin) + style.columnWidth * (col - 1);
        float sy = style.headerBottom + (row - 1) * style.rowHeight + CommonUtils.dpToPx(2.0F);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sign_today, null);
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        canvas.drawBitmap(bitmap, sx + (style.columnWidth - (int) bw) / 2,
                sy + (style.rowHeight - (int) bh) / 2, style.markPaint);
    }


    private void drawMarks(Canvas canvas) {
        int[] range = {-1, -1};
        calendar.setTime(selectedDate);
        // Leading cells are tried as dates of the previous month, month cells as the selected
        // month and trailing cells as the next month; each later search runs only if the earlier
        // one found nothing.
        calendar.add(Calendar.MONTH, -1);
        findSelectedRange(0, firstDayOffset, calendar, range);
        if (range[1] == -1) {
            calendar.setTime(selectedDate);
            findSelectedRange(firstDayOffset, lastDayIndex, calendar, range);
        }
        if (range[1] == -1) {
            calendar.setTime(selectedDate);
            calendar.add(Calendar.MONTH, 1);
            findSelectedRange(lastDayIndex, dayCount, calendar, range);
        }
        // With no match the whole grid is walked, so the last cell processed decides
        // selectedIndex.
        if (range[0] == -1) range[0] = 0;
        if (range[1] == -1) range[1] = dayCount - 1;
        for (int i = range[0]; i <= range[1]; i += 1) {
            if (!isBeforeMonth(i) && !isAfterMonth(i)) {
                // A selected 15th with offset 2 sits at index 16, giving weekRow 2 and column 2.
                weekRow = i / 7;
                int col = i - (weekRow) * 7;
                drawSignBitmap(canvas, col, style.signColor);//绘画面具
                selectedWeekIndex = col;
                selectedIndex = i;//绘画位置
            } else {
                selectedIndex = -1;
            }
        }
    }

    private void findSelectedRange(int start, int end, Calendar calendar, int[] outVal) {
        int i = start;
        while (i < end) {
            // Mutates the caller's calendar but keeps its year, month and time of day, so a cell
            // matches only when the resulting instant equals selectedDate to the millisecond.
            calendar.set(Calendar.DATE, dayNumbers[i]);
            Date date = calendar.getTime();
            if (date.compareTo(selectedDate) == 0) {
                outVal[0] = i;
            }
            if (date.compareTo(selectedDate) == 0) {
                outVal[1] = i;
                return;
            }
            i += 1;
        }
    }

    /**
     * 是否在头部
     */
    private boolean isBeforeMonth(int index) {
        return index < firstDayOffset;
    }

    /**
     * 是否在尾部
     */
    private boolean isAfterMonth(int index) {
        return index >= lastDayIndex;
    }

    /**
     * 分列
     */
    private int getColumn(int index) {
        // Maps a grid index to a 1-based, Monday-first column; index 16 is column 3.
        return index % 7 + 1;
    }

    /**
     * 分行
     */
    private int getRow(int index) {
        return index / 7 + 1;
    }

    /**
     * @param calendarData 设置日期
     */
    public void setCalendarData(Date calendarData) {
        // Size does not depend on the date, so only a redraw is requested.
        calendar.setTime(calendarData);
        selectedDate = calendarData;
        this.updateDayCount();
        invalidate();
    }

    public void getCalendatData() {
        calendar.getTime();
    }

    public int getWeekIndex() {
        return selectedWeekIndex;
    }

    public int getViewWidth() {
        return style.width - CommonUtils.dpToPx(style.rightMargin);
    }

    /**
     * Inner, not static, because its initializers call getResources(); init creates it after the
     * View constructor has run.
     */
    private class Style {
        public Paint headerPaint, dayPaint, markPaint;
        public int width = 0, height = 0;
        public float headerHeight = 0, headerBottom = 0, columnWidth = 0, rowHeight = 0;
        public int backgroundColor = Color.parseColor("#00000000"); //背景
        private int weekHeaderColor = Color.parseColor("#FFFFFF"), dayColor = Color.parseColor("#FFFFFF");
        public int todayColor = getResources().getColor(R.color.light_red), signColor = Color.parseColor("#FFFFFF");
        public String[] weekNames = new String[]{"一", "二", "三", "四", "五", "六", "日"};
        /**
         * Margins are dp values converted on use; rowCount 2 covers the header plus one week row.
         */
        public int rowCount = 2, bottomMargin = 10, headerTopMargin = 2, leftMargin = 25, rightMargin = 25;
        private int cellSize = 0, cellSizeDp = 25;


        public void updateWidth() {
            width = getResources().getDisplayMetrics().widthPixels - CommonUtils.dpToPx(leftMargin);
        }

        public void updateHeight() {
            cellSize = CommonUtils.dpToPx(cellSizeDp);
            // initPaints reads cellSize, so this must run first; onMeasure running before onLayout
            // ensures that.
            height = cellSize * rowCount + CommonUtils.dpToPx(headerTopMargin) + CommonUtils.dpToPx(bottomMargin);
        }

        public void initPaints() {
            headerHeight = cellSize;
            headerBottom = headerHeight + CommonUtils.dpToPx(headerTopMargin);
            rowHeight = cellSize;
            columnWidth = (width - CommonUtils.dpToPx(rightMargin)) / 7.0F;
            headerPaint = new Paint(); //星期头部
            headerPaint.setColor(weekHeaderColor);
            headerPaint.setAntiAlias(true);
            float headerTextSize = headerHeight * 0.65f;
            headerPaint.setTextSize(headerTextSize);
            headerPaint.setTypeface(Typeface.DEFAULT);
            headerPaint.setTextAlign(Paint.Align.LEFT);
            dayPaint = new Paint(); //中间部分
            dayPaint.setColor(weekHeaderColor);
            dayPaint.setAntiAlias(true);
            float dayTextSize = rowHeight * 0.65f;
            dayPaint.setTextSize(dayTextSize);
            dayPaint.setTypeface(Typeface.DEFAULT);
            dayPaint.setTextAlign(Paint.Align.LEFT);
            markPaint = new Paint(); //位置
            markPaint.setAntiAlias(true);
            markPaint.setStyle(Paint.Style.FILL);
            markPaint.setColor(signColor);
        }
    }

}
