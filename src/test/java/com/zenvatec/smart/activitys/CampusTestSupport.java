package com.zenvatec.smart.activitys;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenvatec.smart.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.StandIns;

/** What the campus tests share: a signed-in app user, and waiting for the screens' threads. */
final class CampusTestSupport {

    private static final AtomicInteger USERS = new AtomicInteger();

    private CampusTestSupport() {
    }

    /** Starts the stand-in servers and signs a new user into the app, as its login does; the phone. */
    static String signedInUser() {
        StandIns.start();
        String phone = String.format("139%08d", (System.nanoTime() / 1000 + USERS.incrementAndGet()) % 100000000);
        RuntimeEnvironment.getApplication().getSharedPreferences("zqq_date", Context.MODE_PRIVATE).edit()
                .putString("login_token", "app-token-" + phone)
                .putString("login_phone", phone)
                .commit();
        return phone;
    }

    /** Opens the campus home as the app does and waits for its balance (the given text). */
    static SmartMainActivity openHome(String balance) {
        SmartMainActivity home = Robolectric.buildActivity(SmartMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SmartMainActivity.class)).setup().get();
        TextView balanceView = home.findViewById(R.id.balance_qg);
        waitUntil("the balance " + balance, () -> balanceView.getText().toString().equals(balance));
        return home;
    }

    /**
     * Runs the main looper, its clock 50 ms on each turn, until the condition holds (at most 60 s
     * of waiting for other threads, which a busy machine may need).
     */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("waited in vain for " + what);
    }

    /** Opens the activity that the given one started last, with the intent it used. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openStarted(Activity from, Class<T> type) {
        ShadowActivity shadow = shadowOf(from);
        waitUntil(type.getSimpleName() + " to be started", () -> shadow.peekNextStartedActivity() != null);
        Intent intent = shadow.getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
