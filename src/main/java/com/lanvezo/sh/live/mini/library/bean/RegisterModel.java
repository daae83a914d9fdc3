/*
 * Holds a registration result: a status code and an error text, plus a ResultBean with a user id
 * and a token; it does not extend CommonModel.
 */
package com.lanvezo.sh.live.mini.library.bean;

public class RegisterModel {

    public int code;
    public String error;
    public ResultBean result;

    public static class ResultBean {
        public String userId;
        public String token;
    }

}
