package cn.com.qualezo.sdk.core.constant;

/**
 * The tracked events of an ad, by the code that the ad server uses for them in its tracking
 * lists (et).
 */
public enum EventType {
    Show(1), Click(2), CustomClose(3), AutoClose(4), VideoStart(5), VastFirstQuartile(6), VastMidpoint(7),
    VastThirdQuartile(8), VastComplete(9), Email(10), Sms(11), Call(12), Expand(13), Resize(14), OpenVideo(15),
    CreatCalendar(16), StorePicture(17), Download_completed(18), InAreaClick(19), OutAreaClick(20),
    AreaClickConfirm(21), AreaClickCancle(22);

    private final int code;

    EventType(int code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    public int getValue() {
        return code;
    }
}
