package io.melletec.android.model;

/**
 * 积分变动请求（提现）：用户、积分、说明，附加信息为若干 name/value 项（如收款账号、实名）。
 */
public class PutForward {

    private String loginId;
    private int change;
    private String longDescribe;
    private String shortDescribe;
    private putInfo[] content;

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setChange(int change) {
        this.change = change;
    }

    public void setLongDescribe(String longDescribe) {
        this.longDescribe = longDescribe;
    }

    public void setShortDescribe(String shortDescribe) {
        this.shortDescribe = shortDescribe;
    }

    public void setContent(putInfo[] content) {
        this.content = content;
    }

    /** 一项附加信息。 */
    public static class putInfo {
        private String name;
        private String value;

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
