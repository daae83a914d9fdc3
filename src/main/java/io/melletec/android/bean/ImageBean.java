package io.melletec.android.bean;

/**
 * 图片上传的应答：result 为是否成功，url 为图片地址。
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
