package io.melletec.android.bean;

/**
 * 服务器应答的公共部分：code 为 10000 表示成功，message 为提示。
 */
public class BaseMessageBean {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }
}
