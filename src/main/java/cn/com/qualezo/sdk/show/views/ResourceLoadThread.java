/*
 * Background loader for the browser view's toolbar images. It reads a background and five icons
 * from bundled assets and stores them on the browser view. It then sends message 0 to the view's
 * handler, so the handler's thread, not this one, acts on the loaded images.
 */
package cn.com.qualezo.sdk.show.views;

import cn.com.qualezo.sdk.show.support.AssetLoader;

final class ResourceLoadThread extends Thread {
    final MplusBrowserView browserView;

    ResourceLoadThread(MplusBrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public final void run() {
        this.browserView.buttonBackground = AssetLoader.loadBackground(this.browserView, "mplus_bg.png");
        this.browserView.refreshIcon = AssetLoader.loadBitmap(this.browserView, "mplus_handleclose.png");
        this.browserView.loadingIcon = AssetLoader.loadBitmap(this.browserView, "mplus_handleopen.png");
        this.browserView.backIcon = AssetLoader.loadBitmap(this.browserView, "mplus_back.png");
        this.browserView.closeIcon = AssetLoader.loadBitmap(this.browserView, "mplus_finish.png");
        this.browserView.forwardIcon = AssetLoader.loadBitmap(this.browserView, "mplus_go.png");
        // With a null handler the images are still stored, but no message is sent.
        if (this.browserView.handler != null) {
            this.browserView.handler.sendEmptyMessage(0);
        }
    }
}
