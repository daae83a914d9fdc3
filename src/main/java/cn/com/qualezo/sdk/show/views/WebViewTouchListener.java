/*
 * Handles touches on an inline view's web panel and acts only on ACTION_DOWN. Items with id "html"
 * take focus and then go to the owner's listener3. With a positive width and height, the Rect from
 * access$2100 for left, top, width and height goes with the event to access$2800, whose result is
 * returned. Any other item goes to listener3.
 */
package cn.com.qualezo.sdk.show.views;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import cn.com.qualezo.sdk.common.Logger;
import cn.com.qualezo.sdk.model.AdMaterial;

final class WebViewTouchListener implements View.OnTouchListener {

	final MplusInlineView owner;
	final AdMaterial adItem;
	final int width;
	final int height;
	final int left;
	final int top;

	WebViewTouchListener(MplusInlineView owner, AdMaterial adItem, int width,
			int height, int left, int top) {
		this.owner = owner;
		this.adItem = adItem;
		this.width = width;
		this.height = height;
		this.left = left;
		this.top = top;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The id check requires adItem and its id to be non-null.
			if (adItem.getId().equalsIgnoreCase("html")) {
				owner.webView.requestFocus();
			} else if (this.width > 0 && this.height > 0) {
				Rect rect = MplusInlineView.access$2100(owner, left, top, width, height);
				Logger.debug("webview onTouch down");
				return MplusInlineView.access$2800(owner, v, event, rect);
			}
			owner.dispatchTouch(owner.listener3, v, event);
		}
		// Other actions and the listener3 path return false, so the touch is not consumed here.
		return false;
	}

}
