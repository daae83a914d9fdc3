/*
 * Response whose data is a KeysNum record of one login's key counts: total, used and free. The
 * three counts are separate ints that default to 0, and nothing here keeps free equal to total
 * minus used. getLoginId returns an empty string instead of null.
 */
package io.melletec.android.bean;

public class MkeysNumBean extends BaseMessageBean {

    private KeysNum data;

    public MkeysNumBean() {
    }

    public KeysNum getData() {
        return data;
    }

    public void setData(KeysNum data) {
        this.data = data;
    }

    /**
     * Static nested class, so a KeysNum can be created without an enclosing MkeysNumBean.
     */
    public static class KeysNum {
        private String loginId;
        private int keysTotalNum;
        private int keysUsedNum;
        private int keysFreeNum;

        public String getLoginId() {
            return loginId == null ? "" : loginId;
        }

        public void setLoginId(String loginId) {
            this.loginId = loginId;
        }

        public int getKeysTotalNum() {
            return keysTotalNum;
        }

        public void setKeysTotalNum(int keysTotalNum) {
            this.keysTotalNum = keysTotalNum;
        }

        public int getKeysUsedNum() {
            return keysUsedNum;
        }

        public void setKeysUsedNum(int keysUsedNum) {
            this.keysUsedNum = keysUsedNum;
        }

        public int getKeysFreeNum() {
            return keysFreeNum;
        }

        public void setKeysFreeNum(int keysFreeNum) {
            this.keysFreeNum = keysFreeNum;
        }
    }

}
