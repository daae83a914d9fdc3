/*
 * Lookup table from NativeFeature ordinals to case numbers 1 to 5, filled once when the class
 * loads. Any ordinal not listed keeps the value 0.
 */
package cn.com.qualezo.sdk.show.views;

import cn.com.qualezo.sdk.show.device.NativeFeature;

final class NativeFeatureSwitchMap {

    static final int $SwitchMap$cn$com$mplus$sdk$show$device$NativeFeature[];

    static {
        $SwitchMap$cn$com$mplus$sdk$show$device$NativeFeature = new int[NativeFeature.values().length];
        // Each entry is set inside its own try. If a constant is missing at runtime, the
        // NoSuchFieldError skips only that entry, which stays 0, and class initialisation does not
        // fail.
        try {
            $SwitchMap$cn$com$mplus$sdk$show$device$NativeFeature[NativeFeature.sms.ordinal()] = 1;
        } catch (NoSuchFieldError nosuchfielderror) {
            ;
        }
        try {
            $SwitchMap$cn$com$mplus$sdk$show$device$NativeFeature[NativeFeature.tel.ordinal()] = 2;
        } catch (NoSuchFieldError nosuchfielderror1) {
            ;
        }
        try {
            $SwitchMap$cn$com$mplus$sdk$show$device$NativeFeature[NativeFeature.calendar.ordinal()] = 3;
        } catch (NoSuchFieldError nosuchfielderror2) {
            ;
        }
        try {
            $SwitchMap$cn$com$mplus$sdk$show$device$NativeFeature[NativeFeature.storePicture.ordinal()] = 4;
        } catch (NoSuchFieldError nosuchfielderror3) {
            ;
        }
        try {
            $SwitchMap$cn$com$mplus$sdk$show$device$NativeFeature[NativeFeature.inlineVideo.ordinal()] = 5;
        } catch (NoSuchFieldError nosuchfielderror4) {
            ;
        }
    }
}
