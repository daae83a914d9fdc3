/*
 * Holds one bit-rate option: a display name and an int type code, each with its own getter and
 * setter.
 */
package com.lanvezo.sh.live.mini.library.player.open;

public class VideoRateBean {
    public int getBitRateType() {
        return bitRateType;
    }

    public String getName() {
        return name;
    }

    private String name;
    private int bitRateType;

    public void setBitRateType(int rateType) {
        this.bitRateType = rateType;
    }

    public void setName(String name) {
        this.name = name;
    }
}
