/*
 * Touch handler for a browser view's back control: a press tints the view's forwardButton with
 * barColor, and a release clears that tint and steps the web view back one history entry if there
 * is one.
 */
package cn.com.qualezo.sdk.show.views;

import android.view.MotionEvent;
import android.view.View;

final class BackTouchListener implements View.OnTouchListener {
    final MplusBrowserView browserView;

    BackTouchListener(MplusBrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Every action returns true, so this listener consumes the whole gesture; a cancel is not
        // handled, so the tint stays until the next release.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN /*0*/:
                this.browserView.forwardButton.setBackgroundColor(this.browserView.barColor);
                break;
            case MotionEvent.ACTION_UP /*1*/:
                this.browserView.forwardButton.setBackgroundColor(0);
                if (!(this.browserView.webView == null || !this.browserView.webView.canGoBack())) {
                    this.browserView.webView.goBack();
                    break;
                }
        }
        return true;
    }
}
