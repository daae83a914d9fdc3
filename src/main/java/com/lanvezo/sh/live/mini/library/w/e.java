package com.lanvezo.sh.live.mini.library.w;

public class e {

    public static native long c();

    public static native String g();

    public static native void i(int level, int changel);

    public static native void r(long seq, String appId, String cookie_key,
                                String content, String from,String requestType,String token,
                                long timeStamp);

    public static native void t(long seq, String appId, String cookie_key,
                                String content, String from, String requestType, String token,
                                long timeStamp, int retryTimes);
}
