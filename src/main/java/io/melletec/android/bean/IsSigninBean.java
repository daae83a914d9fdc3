package io.melletec.android.bean;

import java.util.ArrayList;

/**
 * 签到状态：今天是否已签到、连续签到天数、本周的签到记录。
 */
public class IsSigninBean extends BaseMessageBean {

    private boolean signin;
    private int continuousDay;
    private ArrayList<SigninBean> signinList;

    public boolean isSignin() {
        return signin;
    }

    public int getContinuousDay() {
        return continuousDay;
    }

    public ArrayList<SigninBean> getSigninList() {
        return signinList == null ? new ArrayList<SigninBean>() : signinList;
    }
}
