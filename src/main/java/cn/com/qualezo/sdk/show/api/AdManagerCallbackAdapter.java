package cn.com.qualezo.sdk.show.api;

import cn.com.qualezo.sdk.show.listener.ViewListener;

/**
 * Hands the failures of the controller to the AdManager's callback.
 */
final class AdManagerCallbackAdapter implements ViewListener {
    final AdManager manager;

    AdManagerCallbackAdapter(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAdFailed() {
        if (manager.callback != null) {
            manager.callback.onAdFailed();
        }
    }

    @Override
    public final void onMaterialError() {
        if (manager.callback != null) {
            manager.callback.onMaterialError();
        }
    }
}
