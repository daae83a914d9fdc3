package io.melletec.android.bean;

import java.util.HashMap;
import java.util.List;

/**
 * 游戏首页：按栏目分组的游戏，"1" 轮播、"2" 小游戏、"3" 热门游戏。
 */
public class HomePageGameBean extends BaseMessageBean {

    private HashMap<String, List<GameInfoBean>> data;

    public HashMap<String, List<GameInfoBean>> getData() {
        return data == null ? new HashMap<String, List<GameInfoBean>>() : data;
    }
}
