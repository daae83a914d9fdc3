/*
 * A login result model whose nested ResultBean carries the user id and token as public strings.
 */
package com.lanvezo.sh.live.mini.library.bean.user;

import com.lanvezo.sh.live.mini.library.bean.CommonModel;

public class LoginModel extends CommonModel {

    public ResultBean result;

    public static class ResultBean {
        public String userId;
        public String token;
    }
}
