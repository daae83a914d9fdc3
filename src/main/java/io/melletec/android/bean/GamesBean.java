package io.melletec.android.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 某一类游戏的一页。
 */
public class GamesBean extends BaseMessageBean {

    private List<GameInfoBean> data;

    public List<GameInfoBean> getData() {
        return data == null ? new ArrayList<GameInfoBean>() : data;
    }
}
