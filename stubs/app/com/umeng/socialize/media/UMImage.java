/*
 * Plain stand-in for Umeng share (see com.umeng.socialize.ShareAction): an image of the app's
 * resources to share.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resource;

    public UMImage(Context context, int resource) {
        this.resource = resource;
    }
}
