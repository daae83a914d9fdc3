/*
 * Forwards touches on an image ad to the owner's handleTouch with its ad listener. Without a
 * listener it returns false, so the touch is not consumed and other handlers can take it.
 */
package cn.com.qualezo.sdk.show.views;

import android.view.MotionEvent;
import android.view.View;

final class ImageTouchListener implements View.OnTouchListener {
    final AdContentView owner;

    ImageTouchListener(AdContentView adcontentview) {
        owner = adcontentview;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (owner.adListener != null) {
            return owner.handleTouch(owner.adListener, v, event);
        } else {
            return false;
        }
    }
}
