/*
 * Data holder for one ad: media entries in MtrBean, each with a url, a local image path, string
 * sizes and a type, plus a list of Tracking entries.
 */
package com.lanvezo.sh.live.mini.library.bean.ad;

import java.util.List;

public class AdMPlusBean {
    public List<MtrBean> mtr;
    public String btu;
    public String cu;
    public String type;
    public String cta;
    public List<Tracking> trackings;

    public static class MtrBean {
        //mediaResoures
        public String url;
        public String localImgPath;
        public String w;
        public String h;
        public String type;
        public String tsr;   //视频缩略图
    }
}
