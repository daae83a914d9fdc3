package io.melletec.android.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 趣星闻的内容分类。
 */
public class TypeTitleBean extends BaseMessageBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data == null ? new ArrayList<DataBean>() : data;
    }

    /** 一个分类：名称与类型编号。 */
    public static class DataBean {

        private String name;
        private int type;

        public String getName() {
            return name == null ? "" : name;
        }

        public int getType() {
            return type;
        }
    }
}
