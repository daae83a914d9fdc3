/*
 * A button that carries two values set by the caller: an int type that starts at 1 and an
 * arbitrary tag object that starts as null. All three constructors run init after the superclass
 * constructor. The button's look and click handling are left entirely to AppCompatButton.
 */
package com.lanvezo.sh.live.mini.library.base.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class PlayDescribeTypeButton extends AppCompatButton {
    private int type = 1;
    /**
     * Kept apart from View's own tag, so setTag and setTagData do not overwrite each other.
     */
    private Object tagData = null;

    public PlayDescribeTypeButton(Context context) {
        super(context);
        init(context);
    }

    public PlayDescribeTypeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayDescribeTypeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        if (isInEditMode()) {
        }
    }

    public Object getTagData() {
        return tagData;
    }

    public int getType() {
        return type;
    }

    public void setTagData(Object tagData) {
        this.tagData = tagData;
    }

    public void setType(int type) {
        this.type = type;
    }
}
