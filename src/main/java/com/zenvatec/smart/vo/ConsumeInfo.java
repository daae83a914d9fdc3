package com.zenvatec.smart.vo;

import com.zenvatec.smart.util.AppConstants;
import java.io.Serializable;

/**
 * One operation of a device: code (its first letter is the operation code sent to the
 * device), title, type (0 once, 1 continuous, 2 timed), fee per interval units, and unit, the
 * amount used so far.
 */
public class ConsumeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String title;
    private int type;
    private double fee;
    private int interval;
    private String unit;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * The price: the fee for interval units of this operation's type.
     */
    public String getDescription() {
        return fee + "元/" + interval + AppConstants.getUnitName(type);
    }

    public String getUnitText() {
        return unit + AppConstants.getUnitName(type);
    }
}
