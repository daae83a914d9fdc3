package io.melletec.android.activity.task;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The support library's FileProvider keeps the folders of its paths, once read, for the life of
 * the process; each Robolectric test has folders of its own, so a test that hands out file Uris
 * lets FileProvider read them again.
 */
public final class FileProviderPaths {

    private FileProviderPaths() {
    }

    public static void forget() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        synchronized (cache.get(null)) {
            ((Map<?, ?>) cache.get(null)).clear();
        }
    }
}
