package cn.com.qualezo.sdk.location;

/**
 * Hears a position as "latitude,longitude".
 */
interface PositionCallback {
    void onPosition(String latLon);
}
