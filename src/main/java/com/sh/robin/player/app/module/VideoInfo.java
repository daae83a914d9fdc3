/*
 * Holds a media URL, an integer position and a string map of extras, and can be passed through an
 * Android Parcel; isValid accepts only a non-null instance whose URL is non-empty. Fields are
 * written and read back in the order url, position, extras, so both sides of the Parcel code must
 * change together.
 */
package com.sh.robin.player.app.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class VideoInfo implements Parcelable {

    private String url;
    private int position;
    private Map<String, String> extras;

    public VideoInfo() { }

    /**
     * Position starts at 0; extras stays null until setExtras is called.
     */
    public VideoInfo(String url) {
        this.url = url;
        this.position = 0;
    }

    public static boolean isValid(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return false;
        }

        return !TextUtils.isEmpty(videoInfo.url);
    }

    public String getUrl() {
        return url;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(position);
        dest.writeMap(extras);
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel source) {
            VideoInfo videoInfo = new VideoInfo(source.readString());
            videoInfo.position = source.readInt();
            // Reading into a fresh HashMap means an unparcelled instance always has a non-null
            // extras map.
            videoInfo.extras = new HashMap<>();
            source.readMap(videoInfo.extras, Map.class.getClassLoader());
            return videoInfo;
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
