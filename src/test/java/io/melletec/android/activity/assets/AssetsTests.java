package io.melletec.android.activity.assets;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import io.melletec.android.Session;
import io.melletec.android.callback.DataLoadListener;
import io.melletec.android.net.HttpLoadData;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** What the tests of the points, VIP and personal screens share. */
public final class AssetsTests {

    private AssetsTests() {
    }

    /** Taps the view after the screens' 500 ms guard against double taps. */
    public static void tap(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * A form POST with the app's HttpLoadData, as other screens make it (the BesTV screen, the
     * prop house): pairs of name and value; the raw answer.
     */
    public static String postForm(String path, String... pairs) throws InterruptedException {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1]);
        }
        AtomicReference<String> answer = new AtomicReference<>();
        new HttpLoadData<Object>(null, new Object()).postNotJson(form, path, new DataLoadListener<Object>() {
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
        Session.waitFor(() -> answer.get() != null);
        return answer.get();
    }
}
