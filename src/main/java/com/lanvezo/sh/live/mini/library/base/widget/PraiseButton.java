package com.lanvezo.sh.live.mini.library.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The cheer ("like") button of a chat room: counts the cheers that it is told of.
 */
public class PraiseButton extends TextView {

    private int praises;

    public PraiseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("♥");
    }

    /** Adds count cheers and shows the total. */
    public void addPraise(int count) {
        praises += count;
        setText("♥ " + praises);
    }
}
