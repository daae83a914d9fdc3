package io.melletec.android.bean;

/**
 * 一次签到，createDate 为 "yyyy-MM-dd HH:mm:ss"。
 */
public class SigninBean {

    private String createDate;

    public String getCreateDate() {
        return createDate == null ? "" : createDate;
    }
}
