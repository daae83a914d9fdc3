/*
 * Maps the integer codes 1 to 4 to click behaviours and back.
 */
package cn.com.qualezo.sdk.core.constant;

/**
 * 创意点击行为
 */
public enum ClickAction {
    LandingPage(1),
    Download(2),
    JumpToApp(3),
    SystemBrowser(4);

    private int code;

    private ClickAction(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    /**
     * Any code outside 1 to 4, for example 0 or 5, returns null, so callers must check the result.
     */
    public static ClickAction fromCode(int code) {
        switch (code) {
        case 1:
            return ClickAction.LandingPage;
        case 2:
            return ClickAction.Download;
        case 3:
            return ClickAction.JumpToApp;
        case 4:
            return ClickAction.SystemBrowser;
        default:
            return null;
        }
    }

    /**
     * Returns a new array, so a caller can reorder or overwrite it without touching the constants.
     */
    public static ClickAction[] copyValues() {
        return values().clone();
    }

}
