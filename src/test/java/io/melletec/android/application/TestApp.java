package io.melletec.android.application;

/**
 * The Application under Robolectric (it takes "Test" + the manifest's Application class): App
 * itself, with the process name that a device gives. Robolectric leaves the application's process
 * name empty once the manifest puts meta-data on the application (ISSERVICE, the zone's player
 * SDK), while the live module checks that it runs in the app's own process.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        getApplicationInfo().processName = getPackageName();
        super.onCreate();
    }
}
