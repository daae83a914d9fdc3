/*
 * Receives AdManager.init results: ad start, first material data, failure text, success.
 */
package com.lanvezo.sh.live.mini.library.out;

public interface AdStateListener {
    void onAdStart();
    void onAdHandling(String url,String localImgPath,String clickUrl);
    void onFailed(String reason);
    void onSuccess(boolean isHasAd);
}
