/*
 * Records the time of the last verification as epoch milliseconds in the default disk cache and
 * reads it back as a Long. A value of 0 means none is recorded or the stored text cannot be
 * parsed.
 */
package com.lanvezo.sh.live.mini.library.base.util.store;

import com.lanvezo.sh.live.mini.library.base.util.DiskCacheManager;

public class VerificationTimeStore {


    public static void saveVerificationTime() {
        long time = System.currentTimeMillis();
        // Stored as decimal text, so the getter has to parse it back with Long.parseLong.
        DiskCacheManager.getDefault().put("bestv_verification_time", time + "");

    }

    public static Long getVerificationTime() {
        String time = DiskCacheManager.getDefault().getString("bestv_verification_time");

        Long times = 0L;
        try {
            times = Long.parseLong(time);
        } catch (Exception e) {
            // missing or malformed value: fall back to 0
        }
        return times;
    }

}
