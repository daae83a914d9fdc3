/*
 * Ends a location wait when its countdown expires: it unregisters the owner's listener if a
 * location permission is held, quits the current thread's looper, then cancels and clears the
 * owner's timer reference.
 */
package cn.com.qualezo.sdk.location;

import android.Manifest;
import android.os.Looper;

import cn.com.qualezo.sdk.common.CountdownTimer;
import cn.com.qualezo.sdk.helper.PermissionUtil;

final class LbsTimeoutTask extends CountdownTimer {
    LbsTimeoutTask(LbsTask owner, long millisInFuture) {
        super(millisInFuture);
        this.owner = owner;
    }

    final LbsTask owner;

    @Override
    public final void onFinish() {
        if (PermissionUtil.hasPermission(owner.context, Manifest.permission.ACCESS_FINE_LOCATION) || PermissionUtil.hasPermission(owner.context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (owner.locationListener != null) {
                owner.locationManager.removeUpdates(owner.locationListener);
            }
        }
        Looper.myLooper().quit();
        if (owner.timeoutTask != null) {
            owner.timeoutTask.cancel();
            owner.timeoutTask = null;
        }
    }

    /**
     * Ticks are ignored; only the finish acts.
     */
    @Override
    public final void onTick(long millisUntilFinished, int tick) {

    }
}
