/*
 * A feedback result model that adds a message text and an integer errorcode to CommonModel.
 */
package com.lanvezo.sh.live.mini.library.bean.user;

import com.lanvezo.sh.live.mini.library.bean.CommonModel;

public class FeedBackModule extends CommonModel {
    public String message;
    public int errorcode;
}
