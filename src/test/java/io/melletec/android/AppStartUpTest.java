package io.melletec.android;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.melletec.android.application.App;
import io.melletec.android.net.UrlManager;

/**
 * The app's start-up: every request of the app is built on the base URL that the Application
 * chooses when it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartUpTest {

    @Test
    public void startUpChoosesTheReleaseGatewayEvenWhenAnotherEnvironmentIsStored() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertEquals("https://gateway.service.example", UrlManager.getBaseUrl());
        assertEquals(UrlManager.RELEASE, app.getSharedPreferences("URL_ENVIRONMENT", Context.MODE_PRIVATE).getInt("ENV", 0));

        UrlManager.setEnvironment(UrlManager.TEST);
        app.onCreate();
        assertEquals("https://gateway.service.example", UrlManager.getBaseUrl());
        assertEquals(UrlManager.RELEASE, UrlManager.getEnvironment());
    }
}
