/*
 * Gets one device location on a worker thread: run reads the LocationManager, then logic registers
 * LbsLocationListener on a looper it prepares here and blocks in Looper.loop until the listener's
 * first fix or LbsTimeoutTask quits it. The manager, listener and timer fields are package-visible
 * so those two classes can remove updates and cancel the timer. requestLbs is a separate path that
 * fetches a position from a server and stores it in the static FilePaths coordinates that
 * AdRequestBuilder reads.
 */
package cn.com.qualezo.sdk.location;

import android.Manifest;
import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import cn.com.qualezo.sdk.util.FilePaths;
import cn.com.qualezo.sdk.util.StringUtil;
import cn.com.qualezo.sdk.common.CountdownTimer;
import cn.com.qualezo.sdk.common.Logger;
import cn.com.qualezo.sdk.helper.PermissionUtil;

final class LbsTask implements Runnable {

    Context context;

    LocationManager locationManager;

    LbsLocationListener locationListener;

    CountdownTimer timeoutTask;

    private boolean gpsEnabled = false;

    private boolean networkEnabled = false;

    private int timeoutSeconds = 60;

    protected LbsTask(Context instance) {
        this.context = instance;
    }

    /**
     * Parses the reply from LbsClient.getLbsJson: et 0 copies lon and lat into FilePaths when
     * present, et 1 only logs, and a reply without et is logged as missing. Empty content or
     * malformed JSON leaves the stored coordinates unchanged.
     */
    synchronized final void requestLbs(String lbsPositioningUrl, String s) {
        try {
            Logger.info("requestLbs type = 1");
            String content = LbsClient.getLbsJson(s, lbsPositioningUrl);
            if (StringUtil.isEmpty(content)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.has("et")) {
                int et = jsonObject.getInt("et");
                if (et == 1) {
                    Logger.info("Lbs getLbsJson 异常");
                } else if (et == 0) {
                    if (jsonObject.has("lon")) {
                        FilePaths.longitude = jsonObject.getDouble("lon");
                    }
                    if (jsonObject.has("lat")) {
                        FilePaths.latitude = jsonObject.getDouble("lat");
                    }
                }
                Logger.info("getLbsJson et = " + et + ",Longitude = "
                        + FilePaths.longitude + ",Latitude = "
                        + FilePaths.latitude);
                return;
            } else {
                Logger.info("can't get lbsJson content from server");
            }
        } catch (JSONException e) {
            Logger.info("Lbs getLbsJson 异常" + e.getMessage());
        }
    }

    @Override
    public final void run() {
        try {
            Logger.info("LbsTask begin");
            if (locationManager == null) {
                // "location" is the LOCATION_SERVICE name; the manager is kept for any later run
                // of this object.
                locationManager = ((LocationManager) context.getSystemService("location"));
            }
            gpsEnabled = locationManager.isProviderEnabled("gps");
            networkEnabled = locationManager.isProviderEnabled("network");
            logic();
            Logger.info("LbsTask end");
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    private void logic() {
        if (gpsEnabled || networkEnabled) {
            PositionHandler callback = new PositionHandler(this);
            String final_provider;
            Criteria criteria = new Criteria();
            // The best enabled provider for a default Criteria is checked again before use, and
            // nothing is registered without a fine or coarse location permission.
            final_provider = locationManager.getBestProvider(criteria, true);
            if (!StringUtil.isEmpty(final_provider)) {
                if (locationManager.isProviderEnabled(final_provider)) {
                    if (PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) || PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        if (locationListener == null) {
                            locationListener = new LbsLocationListener(this);
                        }
                        locationListener.setCallback(callback);
                        // Looper.prepare throws if this thread already has a looper, and run's
                        // catch logs that.
                        Looper.prepare();
                        // Updates come at most every 60000 ms and 500 m and are delivered on this
                        // thread's looper.
                        locationManager.requestLocationUpdates(final_provider, 60
                                * 1000, 500, locationListener, Looper.myLooper());
                        // The 60-second limit becomes a 60000 ms countdown whose finish ends the
                        // wait if no fix arrives.
                        timeoutTask = new LbsTimeoutTask(this, (timeoutSeconds * 1000));
                        timeoutTask.start();
                        // Blocks until the listener or the timeout quits this looper
                        Looper.loop();
                    }
                }
            }
        }
    }
}
