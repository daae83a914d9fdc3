/*
 * Carries data between an H5 page and the app (target URL, page flag, login state, extras, message
 * and title) and can travel inside Intents and Bundles as a Parcelable.
 */
package io.melletec.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>类描述：H5界面与app交互时的数据Model<br>
 * <p>类功能说明：H5界面与app交互时的数据Model<br>
 */
public class JSCallBack implements Parcelable {
    public static final Parcelable.Creator<JSCallBack> CREATOR = new Parcelable.Creator<JSCallBack>() {
        @Override
        public JSCallBack createFromParcel(Parcel source) {
            return new JSCallBack(source);
        }

        @Override
        public JSCallBack[] newArray(int size) {
            return new JSCallBack[size];
        }
    };
    private String hrefUrl = ""; // 跳转的Url
    private int enumValue = -10; // 原生页面跳转到H5的页面标识
    private int isLogin = 0; // 1.已登录 else:未登录
    private String extras = ""; // 额外的参数
    private String message = ""; // 消息
    private String title = "";

    public JSCallBack() {
    }

    /**
     * Must read fields in the same order writeToParcel writes them (string, int, int, string,
     * string, string); changing one side without the other scrambles every field after the change.
     */
    protected JSCallBack(Parcel in) {
        this.hrefUrl = in.readString();
        this.enumValue = in.readInt();
        this.isLogin = in.readInt();
        this.extras = in.readString();
        this.message = in.readString();
        this.title = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 declares no file descriptors in the flattened data.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hrefUrl);
        dest.writeInt(enumValue);
        dest.writeInt(isLogin);
        dest.writeString(extras);
        dest.writeString(message);
        dest.writeString(title);
    }
}
