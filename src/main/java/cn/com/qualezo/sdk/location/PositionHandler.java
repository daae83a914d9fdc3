package cn.com.qualezo.sdk.location;

/**
 * Turns the device's position into the ad server's location (LbsTask.requestLbs).
 */
final class PositionHandler implements PositionCallback {

    private static final String LBS_URL = "https://playersdk.example/advertising/lbs";

    final LbsTask owner;

    PositionHandler(LbsTask owner) {
        this.owner = owner;
    }

    @Override
    public void onPosition(String latLon) {
        owner.requestLbs(LBS_URL, latLon);
    }
}
