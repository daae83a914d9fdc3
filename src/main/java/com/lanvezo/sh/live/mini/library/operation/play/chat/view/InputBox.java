/*
 * Multi-line EditText that draws its own hint, an optional bitmap plus text, whenever it is empty;
 * the hint text, color, bitmap and padding are read from the bestv_InputBox styleable at
 * construction. getNormalText enforces a limit of 36 units. measureLength counts each bracketed
 * emote as 2 and measures the rest with CommonUtil.getCharWidth. When the text is over the limit,
 * getNormalText shows a toast and deletes one item before the cursor.
 */
package com.lanvezo.sh.live.mini.library.operation.play.chat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.base.util.CommonUtil;
import com.lanvezo.sh.live.mini.library.base.util.SimpleToastUtil;
import com.lanvezo.sh.live.mini.library.base.util.ResUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputBox extends AppCompatEditText implements TextWatcher {
    // 输入框之 提示文字
    private String hintText = null;
    // 提示文字距离drawable的间隔
    private int hintPadding = 0;
    // 提示文字之drawable
    private Bitmap hintDrawable = null;
    // 提示文字颜色
    private int hintColor = Color.BLACK;

    public InputBox(Context context) {
        super(context);

        initAttributes(null);
    }

    public InputBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(attrs);
    }

    public InputBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(attrs);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 将[xxx]形式的表情按2个长度计算，其余文字按字符宽度计算
     */
    private int measureLength(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        int length = 0;
        try {
            // Matches brackets that hold CJK ideographs, letters, digits or underscores, such as
            // "[smile]".
            Pattern p = Pattern.compile("\\[[\u4E00-\u9FA5\\w]+\\]", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(text);
            String temp;
            // The matcher keeps scanning the original string even after text is reassigned, so
            // every occurrence is still found and each one adds 2. For "[a][a]b", the first match
            // strips both "[a]" and the second match adds 2 more, giving 4 plus whatever
            // getCharWidth reports for "b".
            while (m.find()) {
                temp = m.group();
                length += 2;
                text = text.replace(temp, "");
            }
            length += CommonUtil.getCharWidth(text);
        } catch (Exception e) {
            // Falls back to the plain character count of the text as stripped so far.
            length = text.length();
        }

        return length;
    }

    public String getNormalText() {
        // Only one emote or character is removed per call, so the returned text can still exceed
        // the limit.
        if (measureLength(getText().toString()) > 36) {
            SimpleToastUtil.showToast(getContext(), ResUtil.getString(getContext(), R.string.bestv_live_say_too_much));

            int selectStart = getSelectionStart();

            Editable editable = getText();
            String text = editable.toString();

            // 超出长度时删除光标前的表情或一个字符
            if (selectStart > 0) {
                // substring(selectStart - 1) runs to the end of the text, so this is true only
                // when the cursor sits at the end and the last character is "]". In that case
                // everything from the last "[" up to the cursor is deleted as one emote. With the
                // cursor at 0, nothing is deleted.
                if ("]".equals(text.substring(selectStart - 1))) {
                    editable.delete(text.lastIndexOf("["), selectStart);
                } else {
                    editable.delete(selectStart - 1, selectStart);
                }
            }

            return editable.toString();
        }

        return getText().toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // super.onDraw has already drawn any content, and the hint is drawn only when there is no
        // text.
        if (null == getText() || 0 == getText().length()) {
            drawHint(canvas);
            return;
        }
    }

    private void drawHint(Canvas canvas) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();

        int drawableWidth = 0;
        int drawableHeight = 0;
        if (null != hintDrawable) {
            drawableWidth = hintDrawable.getWidth();
            drawableHeight = hintDrawable.getHeight();
        }

        int drawableAndPadding = drawableWidth + hintPadding;

        // Works on a copy of the view's paint, so changing the color here leaves the paint used
        // for typed text unchanged.
        TextPaint paint = new TextPaint(getPaint());
        paint.setColor(hintColor);

        float hintTextWidth = 0;
        float hintTextHeight = 0;
        if (!TextUtils.isEmpty(hintText)) {
            // ascent is negative, so this sum is negative and (h - sum) / 2 is the baseline that
            // centers the glyphs vertically. For example, ascent -30, descent 8 and h 100 give a
            // baseline of 61.
            hintTextHeight = paint.descent() + paint.ascent();
            hintTextWidth = paint.measureText(hintText);
        }

        float contentWidth = hintTextWidth;

        // 剩余宽度
        float justifyWidth = w - drawableAndPadding - contentWidth;

        // drawable起始坐标
        float startDrawableX = justifyWidth / 2;
        // The bitmap is centered as if bitmap, padding and text formed one block: w 400, bitmap
        // 40, padding 10 and text 150 give x 100. Its top is centered vertically using integer
        // division.
        if (null != hintDrawable) {

            canvas.drawBitmap(hintDrawable, startDrawableX, (h - drawableHeight) / 2, new Paint());
        }

        if (!TextUtils.isEmpty(hintText)) {
            // The text starts at a fixed x of 28 pixels, whatever the bitmap's position.
            canvas.drawText(hintText, 28.0F, (h - hintTextHeight) / 2, paint);
        }
    }


    private void initAttributes(AttributeSet attributeSet) {
        // With a null attribute set, every read below returns its default value.
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.bestv_InputBox);
        hintText = typedArray.getString(R.styleable.bestv_InputBox_bestv_input_hint);
        hintColor = typedArray.getColor(R.styleable.bestv_InputBox_bestv_input_hint_color, Color.BLACK);
        int drawableRid = typedArray.getResourceId(R.styleable.bestv_InputBox_bestv_input_hint_drawable, -1);
        if (-1 != drawableRid) {
            Drawable drawable = getResources().getDrawable(drawableRid);
            if (null != drawable) {
                // The resource must be a BitmapDrawable; any other drawable type makes this cast
                // throw ClassCastException.
                hintDrawable = ((BitmapDrawable) drawable).getBitmap();
            }
        }

        if (null != hintDrawable) {
            // The padding is read only when a bitmap exists, so otherwise it stays 0.
            hintPadding = typedArray.getDimensionPixelSize(R.styleable.bestv_InputBox_bestv_input_hint_drawable_padding, 0);
        }

        // Recycled only after all the reads above; the TypedArray must not be used after this
        // call.
        typedArray.recycle();

        // Fixes the height at exactly three lines of text.
        setLines(3);
    }
}
