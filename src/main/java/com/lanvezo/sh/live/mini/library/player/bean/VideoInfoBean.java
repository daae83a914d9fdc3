/*
 * Parcelable record of what to play: the url, a remembered position to resume from, and an
 * audition length in seconds. validate decides whether a record is usable. writeToParcel and
 * CREATOR must handle the three fields in the same order for a record to survive being passed
 * between components.
 */
package com.lanvezo.sh.live.mini.library.player.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 用于播放时的播放信息
 */
public class VideoInfoBean implements Parcelable {


    /**
     * 视频地址
     */
    private String url;
    /**
     * 记忆播放时间
     */
    private long currentPosition;
    /**
     * 试看时长
     */
    private long auditionTimeSecond;

    /**
     * Leaves url null, so validate rejects the record until setUrl supplies one.
     */
    public VideoInfoBean() {

    }

    public VideoInfoBean(String url) {
        this.url = url;
        currentPosition = 0;
        auditionTimeSecond = 0;
    }

    /**
     * False for a null record and for a null or empty url; currentPosition and auditionTimeSecond
     * are not checked.
     */
    public static boolean validate(VideoInfoBean videoInfoBean) {
        return videoInfoBean != null && !TextUtils.isEmpty(videoInfoBean.url);
    }

    public long getAuditionTimeSecond() {
        return auditionTimeSecond;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public String getUrl() {
        return url;
    }

    public void setAuditionTimeSecond(long auditionTimeSecond) {
        this.auditionTimeSecond = auditionTimeSecond;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    @Override
    public int describeContents() {
        // 0 because the bean holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order url, currentPosition, auditionTimeSecond must match the read order in
        // createFromParcel; a new field has to be appended to both.
        dest.writeString(url);
        dest.writeLong(currentPosition);
        dest.writeLong(auditionTimeSecond);
    }


    public static final Parcelable.Creator<VideoInfoBean> CREATOR = new Parcelable.Creator<VideoInfoBean>() {
        @Override
        public VideoInfoBean createFromParcel(Parcel source) {
            // The url constructor zeroes the other two fields, which the next reads then overwrite
            // with the parcelled values.
            final VideoInfoBean videoInfoBean = new VideoInfoBean(source.readString());
            videoInfoBean.currentPosition = source.readLong();
            videoInfoBean.auditionTimeSecond = source.readLong();
            return videoInfoBean;
        }

        @Override
        public VideoInfoBean[] newArray(int size) {
            return new VideoInfoBean[size];
        }
    };

}
