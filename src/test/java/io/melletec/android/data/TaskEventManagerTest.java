package io.melletec.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.melletec.android.Session;
import io.melletec.android.service.TaskEventService;
import io.melletec.android.utils.AppPrefs;

/**
 * A task event is kept in the preferences and starts TaskEventService, which uploads the kept
 * events to the gateway and, once the gateway took them, forgets them.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskEventManagerTest {

    @Test
    public void anEventIsKeptThenUploadedByTheServiceAndForgotten() throws Exception {
        String phone = "13800000407";
        Session.logIn(phone);
        AppPrefs.getInstance().setTaskEvent("");

        TaskEventManager.getInstance().addEvent(TaskEventManager.eventTypeSix, 0);
        JsonArray kept = JsonParser.parseString(AppPrefs.getInstance().getTaskEvent()).getAsJsonArray();
        assertEquals(1, kept.size());
        assertEquals(6, kept.get(0).getAsJsonObject().get("eventId").getAsInt());
        assertEquals(phone, kept.get(0).getAsJsonObject().get("loginId").getAsString());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TaskEventService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(TaskEventService.class, started).create().startCommand(0, 1);
        Session.waitFor(() -> AppPrefs.getInstance().getTaskEvent().isEmpty());
        assertTrue(AppPrefs.getInstance().getTaskEvent().isEmpty());
    }

    @Test
    public void anEventAddedWhileTheUploadWaitsIsKept() throws Exception {
        Session.logIn("13800000408");
        AppPrefs.getInstance().setTaskEvent("");
        TaskEventManager.getInstance().addEvent(TaskEventManager.eventTypeSix, 0);
        assertTrue(TaskEventManager.getInstance().uploadEvents());
        TaskEventManager.getInstance().addEvent(TaskEventManager.eventTypeFive, 0);
        String both = AppPrefs.getInstance().getTaskEvent();
        Session.waitFor(() -> !AppPrefs.getInstance().getTaskEvent().equals(both));
        JsonArray kept = JsonParser.parseString(AppPrefs.getInstance().getTaskEvent()).getAsJsonArray();
        assertEquals(1, kept.size());
        assertEquals(5, kept.get(0).getAsJsonObject().get("eventId").getAsInt());
    }
}
