package cn.com.qualezo.sdk.model;

/**
 * The local copy of a material: its path, valid when the download succeeded.
 */
public final class MaterialInfo {
    private String path;
    private boolean success;

    public void setPath(String path) {
        this.path = path;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isValid() {
        return success;
    }

    public String getLocalPath() {
        return path;
    }
}
