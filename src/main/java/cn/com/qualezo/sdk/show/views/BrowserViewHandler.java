/*
 * Routes messages to an MplusBrowserView by message code: 0 builds the button bar, 1 goes back and
 * 2 goes forward in its web view.
 */
package cn.com.qualezo.sdk.show.views;

import android.os.Handler;
import android.os.Message;

final class BrowserViewHandler extends Handler {
    final MplusBrowserView view;

    BrowserViewHandler(MplusBrowserView browserView) {
        view = browserView;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            view.initButtonBar();
            return;
        }
        if (msg.what == 1) {
            // Back and forward do nothing while the view has no web view, and any other code is
            // ignored.
            if (view.webView != null) {
                view.webView.navigateBack();
            }
            return;
        }
        if (msg.what == 2 && view.webView != null) {
            view.webView.navigateForward();
        }
    }
}
