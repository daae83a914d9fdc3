package cn.com.qualezo.sdk.show.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the landing page gives the page the focus, so its fields take the keyboard.
 */
final class BrowserTouchListener implements View.OnTouchListener {
	final MplusBrowserView browserView;

	BrowserTouchListener(MplusBrowserView browserView) {
		this.browserView = browserView;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !v.hasFocus()) {
			v.requestFocus();
		}
		return false;
	}
}
