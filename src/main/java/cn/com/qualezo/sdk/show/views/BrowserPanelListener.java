package cn.com.qualezo.sdk.show.views;

import android.view.View;

/**
 * Once the landing page is ready, its loading animation goes.
 */
final class BrowserPanelListener implements AdPanel.PanelListener {
	final MplusBrowserView browserView;

	BrowserPanelListener(MplusBrowserView browserView) {
		this.browserView = browserView;
	}

	@Override
	public final void onReady(AdPanel panel) {
		if (this.browserView.loadingView != null) {
			this.browserView.loadingView.setVisibility(View.GONE);
			this.browserView.loadingView.reset();
		}
		this.browserView.webViewReady = true;
	}
}
