/*
 * One tracking entry: the et string and its tkus string list.
 */
package com.lanvezo.sh.live.mini.library.bean.ad;

import java.util.List;

public class Tracking {
    public String et;
    public List<String> tkus;
}
