/*
 * Stand-in for com.lanvezo.loader (not a public package): the loader of the SDK's native
 * libraries. It loads lib<name>.so from the directory of the system property "zone.native.dir"
 * (the build writes the stand-in libblcodec.so to target/native), else from java.library.path.
 * A JVM can hold a library in one class loader only, and tests run the app in several, so each
 * class loader gets its own copy of the file.
 */
package com.lanvezo.loader;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;

public final class NativeLoader {

    private static final Set<String> LOADED = new HashSet<>();

    public static synchronized void loadLibrary(Context context, String name) {
        if (LOADED.contains(name)) {
            return;
        }
        String dir = System.getProperty("zone.native.dir");
        if (dir == null) {
            System.loadLibrary(name);
        } else {
            File lib = new File(dir, System.mapLibraryName(name));
            try {
                File copy = File.createTempFile(name, ".so");
                copy.deleteOnExit();
                Files.copy(lib.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                System.load(copy.getAbsolutePath());
            } catch (java.io.IOException e) {
                throw new UnsatisfiedLinkError("cannot load " + lib + ": " + e);
            }
        }
        LOADED.add(name);
    }
}
