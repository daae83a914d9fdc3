package io.melletec.android.bean;

/**
 * 上传图片的结果：result 为 true 时 url 为图片地址。
 */
public class ImageBean {

    private boolean result;
    private String url;

    public boolean isResult() {
        return result;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }
}
