package io.melletec.android.bean;

/**
 * 领钥匙的应答：data 为本次得到的钥匙数。
 */
public class KeysNumBean extends BaseMessageBean {

    private int data;

    public int getData() {
        return data;
    }
}
