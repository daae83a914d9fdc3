package cn.com.qualezo.sdk.model;

/**
 * The last touch on an ad: where and when it went down and where it came up, and the size of the
 * view. handleClick fills the click macros from it.
 */
public final class AdSize {
    private String downPosition;
    private String downTime;
    private int downX;
    private int downY;
    private int upX;
    private int upY;
    private int width;
    private int height;

    public void setDownPosition(String downPosition) {
        this.downPosition = downPosition;
    }

    public void setDownTime(String downTime) {
        this.downTime = downTime;
    }

    public void setDownX(int downX) {
        this.downX = downX;
    }

    public void setDownY(int downY) {
        this.downY = downY;
    }

    public void setUpX(int upX) {
        this.upX = upX;
    }

    public void setUpY(int upY) {
        this.upY = upY;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getOffsetX() {
        return upX;
    }

    public int getOffsetY() {
        return upY;
    }
}
