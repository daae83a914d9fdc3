/*
 * Nested data holder for a feed ad reply: status and version strings plus a list of pods. Each pod
 * holds a type, an icon, the int fields lyt and cta, media entries with id and text, and tracking
 * entries. Sizes are ints here, unlike the string sizes in AdMPlusBean.
 */
package com.lanvezo.sh.live.mini.library.bean.ad;

import java.util.List;

public class FeedAdBean {

    public String status;
    public String version;
    public List<AdpodBean> adpod;

    public static class AdpodBean {

        public String type;
        public IconBean icon;
        public int lyt;
        public int cta;
        public String cu;
        public String btu;
        public List<MtrBean> mtr;
        public List<TrackingBean> tracking;

        public static class IconBean {

            public String url;
            public String name;
            public int w;
            public int h;
        }

        public static class MtrBean {

            public String type;
            public int w;
            public int h;
            public String url;
            public int id;
            public String text;
        }

        public static class TrackingBean {

            public String et;
            public List<String> tku;
        }
    }
}
