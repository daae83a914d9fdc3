/*
 * An avatar list model: a total plus a list of DataBean entries, each with url, id, name and an
 * isShow flag that starts false.
 */
package com.lanvezo.sh.live.mini.library.bean.user;

import com.lanvezo.sh.live.mini.library.bean.CommonModel;

import java.util.List;

public class UserAvatarListModel extends CommonModel {

    public int total;
    public List<DataBean> data;

    public static class DataBean {
        public String avatar_url;
        public String avatar_id;
        public String avatar_name;
        public boolean isShow;

    }
}
