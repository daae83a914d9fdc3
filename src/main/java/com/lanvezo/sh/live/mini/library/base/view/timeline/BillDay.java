package com.lanvezo.sh.live.mini.library.base.view.timeline;

/**
 * The day that one row of a programme list belongs to; rows of one day share a header.
 */
public class BillDay {

    private final String day;

    public BillDay(String day) {
        this.day = day;
    }

    public String getDay() {
        return day;
    }
}
