package io.melletec.android.bean;

/**
 * 排行榜的一行：昵称、头像、本期所得积分。
 */
public class RankingBean {

    private String nickName;
    private String image;
    private int integral;

    public String getNickName() {
        return nickName == null ? "" : nickName;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public int getIntegral() {
        return integral;
    }
}
