/*
 * Reacts to the panel finishing its load by forwarding onLoaded to the owner's listener. It then
 * stores the owner's pending settings, built from the panel's properties, and reveals the close
 * button when those settings hold autoPlay false.
 */
package cn.com.qualezo.sdk.show.views;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import cn.com.qualezo.sdk.show.listener.LoadListener;
import cn.com.qualezo.sdk.show.support.AssetLoader;

final class AdReadyListener implements LoadListener {

	final InterstitialAdView owner;

	AdReadyListener(InterstitialAdView owner) {
		this.owner = owner;
	}

	@Override
	public final void onLoaded() {
		if (this.owner.loadListener != null)
			this.owner.loadListener.onLoaded();
		// Stays null for an item that is not loaded, so parseProperties logs the failed lookup and
		// keeps the display size with autoPlay false, which shows the close button below.
		Bundle properties = null;
		if (this.owner.adItem.isLoaded())
			properties = this.owner.webView.getPropertyHolder().getProperties();
		this.owner.pendingState = this.owner.parseProperties(properties);
		if (this.owner.pendingState != null
				&& this.owner.pendingState.autoPlay != null
				&& !this.owner.pendingState.autoPlay) {
			Bitmap closeBitmap = AssetLoader.loadBitmap(this.owner.context,
					"mplus_mraid_close.png");
			this.owner.closeButton.setVisibility(View.VISIBLE);
			this.owner.closeButton.setImageBitmap(closeBitmap);
			this.owner.closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
			this.owner.closeButton.requestLayout();
		}
	}

}
