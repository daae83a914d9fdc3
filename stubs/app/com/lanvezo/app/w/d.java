/*
 * Stand-in for the JNI binding of the native HLS cache proxy (libblcodec, not public). The
 * stand-in library (stubs/native/blcodec/blcodec.c, built by the build with gcc) hands each call to
 * CacheEngine, a small caching proxy in Java. NativeLoader loads the library first.
 */
package com.lanvezo.app.w;

public final class d {
    public static native void init(String cacheDir);

    public static native long create(String key, String url, String extra);

    public static native long create2(String key);

    public static native void destroy(long handle);

    public static native boolean reseturl(long handle, String url, String extra);

    public static native void proxystart(long handle);

    public static native void proxystop(long handle);

    public static native String getlocalurl(long handle);

    public static native String sessionreport(long handle);

    public static native boolean isproxying(long handle);

    public static native boolean isdownloading(long handle);

    public static native void downloadstop(long handle);

    public static native void tslogconfig(long handle, String url, String pl, int seconds, String headers);

    public static native void tslogstart(long handle);

    public static native void tslogstop(long handle);
}
