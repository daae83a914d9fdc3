package cn.com.qualezo.sdk.show.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * The close button of the landing page's bar: highlighted while pressed, closes the page.
 */
final class CloseButtonListener implements View.OnTouchListener {
	final MplusBrowserView browserView;

	CloseButtonListener(MplusBrowserView browserView) {
		this.browserView = browserView;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.browserView.closeButton.setBackgroundColor(this.browserView.barColor);
				break;
			case MotionEvent.ACTION_UP:
				this.browserView.closeButton.setBackgroundColor(0);
				this.browserView.closeBrowser();
				break;
		}
		return true;
	}
}
