/*
 * Adds a tap-to-clear icon to an editable text field, shown in the right-hand compound drawable
 * slot only while the field is enabled, focused and holds text. Focus changes and text edits both
 * go through setClearIconVisible, which swaps only the right slot and keeps the other three
 * drawables. A touch released inside that slot's area empties the text, and the resulting
 * onTextChanged call hides the icon again. Focus changes are also passed on to an optional
 * listener.
 */
package io.melletec.android.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import io.melletec.android.R;
import io.melletec.android.callback.VisibilityListener;

/**
 * 自定义EditText控件,删除edittext内容可以点击一键删除
 */

public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {
    /**
     * Kept even while hidden so it can be put back into the slot; it is the right drawable
     * declared on the view, or the default resource when none was declared.
     */
    private Drawable clearIcon = null;
    /**
     * Mirrors the last onFocusChange value so that text edits only show the icon while the field
     * is being edited.
     */
    private boolean focused = false;
    private VisibilityListener focusListener = null;

    private boolean tintEnabled = false;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    /**
     * Every constructor ends here, so initClearIcon runs once, after super has applied the
     * attributes and the declared right drawable can be read.
     */
    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearIcon(context);
    }

    public void setOnFocusListener(VisibilityListener listener) {
        this.focusListener = listener;
    }


    private void initClearIcon(Context context) {

        // Index 2 is the right slot, since the array order is left, top, right, bottom.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = ContextCompat.getDrawable(context, R.drawable.editcancel);
            if (tintEnabled) {
                DrawableCompat.setTint(clearIcon, getCurrentHintTextColor());
            }
        }

        // setCompoundDrawables does not size drawables itself, so without these bounds the icon
        // would draw at zero size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        // The view listens to its own focus, so outside code should use setOnFocusListener;
        // calling setOnFocusChangeListener would replace this listener.
        setOnFocusChangeListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Only a release is checked, and only while the icon is actually in the slot.
        if (action == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {

            final int xPos = (int) event.getX();
            final int yPos = (int) event.getY();
            final int height = getCompoundDrawables()[2].getBounds().height();
            final int top = (getHeight() - height) / 2;
            // The hit area lies between the right edge of the content and the plain right padding,
            // e.g. width 400, total right padding 60, right padding 10 gives x between 340 and
            // 390.
            boolean touchable = (xPos > (getWidth() - getTotalPaddingRight()))
                    && (xPos < ((getWidth() - getPaddingRight())));
            // The icon is vertically centred, e.g. view height 100 and icon height 40 give top 30
            // and y between 30 and 70.
            boolean vTouchable = (yPos > top) && (yPos < top + height);

            if (touchable && vTouchable) {
                setText("");
            }
        }
        // The event always reaches super, so cursor placement and focus still work after a clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        focused = hasFocus;
        if (focused) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        if (focusListener != null) {
            focusListener.onVisibilityChanged(view, hasFocus);
        }
    }

    private void setClearIconVisible(boolean visible) {
        // A disabled field never shows the icon, whatever is asked for.
        final Drawable drawable = (isEnabled() && visible) ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], drawable, getCompoundDrawables()[3]);

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int lengthBefore, int lengthAfter) {
        // TextView calls this on every text change; while unfocused the icon stays hidden.
        if (focused) {
            setClearIconVisible(charSequence.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int lengthAfter) {

    }


}
