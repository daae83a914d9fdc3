/*
 * Base holder for a numeric code and an error text, shared by several response models.
 */
package com.lanvezo.sh.live.mini.library.bean;

public class CommonModel {
    public CommonModel() {}

    public CommonModel(int code, String error) {
        this.code = code;
        this.error = error;
    }

    public int code;
    public String error;
}
