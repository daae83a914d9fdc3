package cn.com.qualezo.sdk.show.views;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * The OK of a page's alert answers the page.
 */
final class AlertConfirmListener implements DialogInterface.OnClickListener {
	final BrowserChromeClient client;
	final JsResult result;

	AlertConfirmListener(BrowserChromeClient client, JsResult result) {
		this.client = client;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
