package io.melletec.android.bean;

/**
 * 注册或重置密码的应答：是否成功，以及注册奖励的积分与趣豆。
 */
public class RegisterBean extends BaseMessageBean {

    private boolean result;
    private int point;
    private int coin;

    public boolean isResult() {
        return result;
    }

    public int getPoint() {
        return point;
    }

    public int getCoin() {
        return coin;
    }
}
