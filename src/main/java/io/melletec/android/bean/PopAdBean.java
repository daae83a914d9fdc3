package io.melletec.android.bean;

import java.util.ArrayList;

/**
 * 弹窗广告与奖品列表的应答。
 */
public class PopAdBean extends BaseMessageBean {

    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data == null ? new ArrayList<DataBean>() : data;
    }

    /**
     * 一条广告：标题、说明、图标、大图、落地页 url 与经跟踪跳转的 redirectUrl。
     */
    public static class DataBean {
        private String id;
        private String title;
        private String desc;
        private String icon;
        private String image;
        private String url;
        private String redirectUrl;

        public String getTitle() {
            return title == null ? "" : title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getIcon() {
            return icon;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }
    }
}
