/*
 * Receives fixes for LbsTask on the worker thread's looper: the first fix stops updates, quits
 * that looper so LbsTask.logic returns from Looper.loop, and passes the coordinates to the
 * callback as a "lat,lon" string.
 */
package cn.com.qualezo.sdk.location;

import android.Manifest;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import cn.com.qualezo.sdk.common.Logger;
import cn.com.qualezo.sdk.helper.PermissionUtil;

final class LbsLocationListener implements LocationListener {
    LbsLocationListener(LbsTask owner) {
        this.owner = owner;
    }

    final LbsTask owner;

    protected PositionCallback callback;

    public final void setCallback(PositionCallback cb) {
        this.callback = cb;
    }

    @Override
    public final void onLocationChanged(Location location) {
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // Updates are removed only while a location permission is held, using the manager and
            // listener stored on the owner.
            if (PermissionUtil.hasPermission(owner.context, Manifest.permission.ACCESS_FINE_LOCATION) || PermissionUtil.hasPermission(owner.context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (owner.locationListener != null) {
                    owner.locationManager.removeUpdates(owner.locationListener);
                }
            }
            Looper.myLooper().quit();
            // A fix with either coordinate exactly 0 still ends the wait but reaches no callback.
            if (callback != null && latitude != 0.0 && longitude != 0.0) {
                Logger.info("LbsTask get current position");
                callback.onPosition(String.format(
                        "%s,%s", latitude, longitude));
            }
        }
    }

    @Override
    public final void onProviderDisabled(String s) {

    }

    @Override
    public final void onProviderEnabled(String s) {

    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
