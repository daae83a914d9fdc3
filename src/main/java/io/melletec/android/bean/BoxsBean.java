package io.melletec.android.bean;

import java.util.ArrayList;

/**
 * 可开的宝箱。
 */
public class BoxsBean extends BaseMessageBean {

    private ArrayList<Box> data;

    public ArrayList<Box> getData() {
        return data == null ? new ArrayList<Box>() : data;
    }

    /** 一个宝箱：类型（1 大、2 中、3 小）与开启需要的钥匙数。 */
    public static class Box {

        private int id;
        private int boxType;
        private int exchangeKey;

        public int getId() {
            return id;
        }

        public int getBoxType() {
            return boxType;
        }

        public int getExchangeKey() {
            return exchangeKey;
        }
    }
}
