/*
 * Runs a one-shot network-provider location request on its own looper thread. run prepares a
 * Looper, registers a listener with a 5000 ms minimum interval and a 10 m minimum distance, then
 * blocks in Looper.loop(). The first update saves the location through LocationUtil and calls
 * releaseLocation, which unregisters the listener and quits the looper so run ends. A disabled
 * provider does the same but saves null.
 */
package com.lanvezo.sh.live.mini.library.base.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class LocationThread extends Thread {

    private Context context;
    private LocationManager locationManager;
    private LocationUpdateListener locationListener;
    /**
     * Set inside run once the Looper exists, so releaseLocation can quit it. Until then
     * releaseLocation only unregisters when it can.
     */
    private Looper looper;


    public LocationThread(Context context) {
        this.context = context;
    }

    private class LocationUpdateListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            handleLocation(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            handleLocation(null);
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    private void handleLocation(Location location) {
        LocationUtil.saveLastLocation(location);
        LogUtil.logDebug(LocationUtil.TAG, "updateNewLocation");
        releaseLocation();
    }

    /**
     * Public, so callers can end the wait early. Quitting the looper makes loop() return and lets
     * run finish.
     */
    public void releaseLocation() {
        LogUtil.logDebug(LocationUtil.TAG, "quitLooper");
        try {
            if (locationManager != null && locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
            if (looper != null) {
                looper.quit();
            }
        } catch (Exception e) {
            LogUtil.logDebug(LocationUtil.TAG, e.getMessage());
        }
    }

    @Override
    public void run() {
        LogUtil.logDebug(LocationUtil.TAG,"LocationThread start");

        if (context == null)
            return;


        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null)
                return;

            // Returns without saving anything when the network provider is off, leaving the
            // previously saved location in place.
            if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                return;
            locationListener = new LocationUpdateListener();
            // Updates are delivered on this thread's looper, so it must be prepared before
            // registering. The looper is captured inline for releaseLocation.
            Looper.prepare();
            locationManager
                    .requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, 5000, 10,
                            locationListener, looper = Looper.myLooper());
            LogUtil.logDebug(LocationUtil.TAG,"before loop()");
            // Blocks here until releaseLocation quits the looper.
            Looper.loop();
            LogUtil.logDebug(LocationUtil.TAG,"after loop()");
        } catch (Exception e) {
            LogUtil.logDebug(LocationUtil.TAG, e.getMessage());
        }

        LogUtil.logDebug(LocationUtil.TAG,"end...");
    }
}
