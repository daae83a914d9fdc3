package com.lanvezo.sh.live.mini.library.w;

import com.lanvezo.sh.live.mini.library.api.ResponseCallback;

public class f {

    public static ResponseCallback cb;

    public static void h(long seq, int error, int code, String msg, String cookie) {
        if (cb != null) {
            cb.onResponse(seq, error, code, msg, cookie);
        }
    }
}
