package cn.com.qualezo.sdk.model;

public final class HttpResult {
    private final int status;
    private final byte[] body;

    public HttpResult(int status, byte[] body) {
        this.status = status;
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    public byte[] getBody() {
        return body;
    }
}
