package io.melletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.callback.LoadingListener;
import io.melletec.android.data.LoginManager;
import io.melletec.android.net.HttpLoadData;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.AppGateway;
import standin.StandIns;

/** What the tests of the app share: waiting for the answers, and logging a phone in. */
public final class Session {

    private Session() {
    }

    /**
     * Runs the main looper, 50 ms of app time a step, until the condition holds (the answers come
     * from other threads; at most 60 s, which a busy machine may need).
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Makes a GET (json null) or a JSON POST with the app's HttpLoadData and waits for it: the
     * raw answer, or "failed".
     */
    public static String ask(HttpLoadData<Object> load, String path, String json) throws InterruptedException {
        return answer(listener -> {
            if (json == null) {
                load.get(null, path, listener);
            } else {
                load.post(json, path, listener);
            }
        });
    }

    /**
     * A form POST with the app's HttpLoadData, as other screens make it (the BesTV screen, the
     * prop house): pairs of name and value; the raw answer, or "failed".
     */
    public static String postForm(String path, String... pairs) throws InterruptedException {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1]);
        }
        return answer(listener -> new HttpLoadData<Object>(null, new Object()).postNotJson(form, path, listener));
    }

    private static String answer(Consumer<DataLoadListener<Object>> call) throws InterruptedException {
        StandIns.start();
        AtomicReference<String> answer = new AtomicReference<>();
        call.accept(new DataLoadListener<Object>() {
            @Override
            public void onResult(Object data, String message) {
                answer.set(message);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                answer.set("failed");
            }

            @Override
            public void onLoaded(int page, String params) {
                answer.set("failed");
            }
        });
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /** Asks the gateway to send the phone an SMS code, as the login screen does. */
    public static String sendSmsCode(String phone) throws Exception {
        ask(new HttpLoadData<>(null, new Object()), "/message-service/1.0.0/sms/verificationCode/" + phone + "/1", null);
        return AppGateway.smsCode(phone);
    }

    /** Logs the phone in with the SMS code it was sent, as the login screen does. */
    public static void logIn(String phone) throws Exception {
        String code = sendSmsCode(phone);
        assertEquals("ok", login(listener -> new LoginManager().loginBySms(phone, code, "", listener)));
    }

    /** Runs a login of LoginManager and waits for it: "ok", or "failed " and its message. */
    public static String login(Consumer<LoadingListener> call) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        call.accept(new LoadingListener() {
            @Override
            public void onLoadingSuccess(String message) {
                result.set("ok");
            }

            @Override
            public void onLoadingFailed(String message) {
                result.set("failed " + message);
            }
        });
        waitFor(() -> result.get() != null);
        return result.get();
    }
}
