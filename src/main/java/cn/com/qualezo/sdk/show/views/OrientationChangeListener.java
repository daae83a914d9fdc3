/*
 * Sensor-driven listener that compares the current configuration orientation with the panel's
 * stored value and ignores the sensor angle. Only when the two differ does it store the new value
 * and call onOrientationChange.
 */
package cn.com.qualezo.sdk.show.views;

import android.content.Context;
import android.view.OrientationEventListener;

final class OrientationChangeListener extends OrientationEventListener {
    final AdPanel webView;

    OrientationChangeListener(AdPanel webView, Context context) {
        super(context);
        this.webView = webView;
    }

    @Override
    public final void onOrientationChanged(int i) {
        int orientation = this.webView.context.getResources().getConfiguration().orientation;
        if (orientation != this.webView.orientation) {
            // The lock is on this listener, so it only serializes updates made through this
            // instance.
            synchronized (this) {
                this.webView.orientation = orientation;
                this.webView.onOrientationChange();
            }
        }
    }
}
