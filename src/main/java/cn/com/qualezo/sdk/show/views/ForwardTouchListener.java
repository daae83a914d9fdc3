/*
 * Touch handler for a browser view's forward control: a press tints refreshButton with barColor,
 * and a release clears the tint and moves the web view forward one history entry if it can.
 */
package cn.com.qualezo.sdk.show.views;

import android.view.MotionEvent;
import android.view.View;

final class ForwardTouchListener implements View.OnTouchListener {
    final MplusBrowserView browserView;

    ForwardTouchListener(MplusBrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Every action returns true, so the listener consumes the gesture; a cancel is not
        // handled, so the tint stays until the next release.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN /*0*/:
                this.browserView.refreshButton.setBackgroundColor(this.browserView.barColor);
                break;
            case MotionEvent.ACTION_UP /*1*/:
                this.browserView.refreshButton.setBackgroundColor(0);
                if (!(this.browserView.webView == null || !this.browserView.webView.canGoForward())) {
                    this.browserView.webView.goForward();
                    break;
                }
        }
        return true;
    }
}
