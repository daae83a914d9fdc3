package cn.com.qualezo.sdk.show.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * The button at the right of the landing page: back through the page's history, then closes it.
 */
final class BackButtonListener implements View.OnTouchListener {
	final MplusBrowserView browserView;

	BackButtonListener(MplusBrowserView browserView) {
		this.browserView = browserView;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.browserView.backButton.setBackgroundColor(this.browserView.barColor);
				break;
			case MotionEvent.ACTION_UP:
				this.browserView.backButton.setBackgroundColor(0);
				if (this.browserView.webView != null && this.browserView.webView.canGoBack()) {
					this.browserView.webView.goBack();
				} else {
					this.browserView.closeBrowser();
				}
				break;
		}
		return true;
	}
}
