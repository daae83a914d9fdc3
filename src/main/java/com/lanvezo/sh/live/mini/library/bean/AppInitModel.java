/*
 * Holds the result of an app start-up call as plain public fields with no behavior. It has a
 * top-level status (errorcode and message, plus code and error inherited from CommonModel), a
 * token and a logout flag, and a nested InitBean that groups the ad, config, module and skin
 * settings. Nothing is validated or derived: object fields stay null until set, errorcode and
 * market_switcher stay 0, and is_logout stays false.
 */
package com.lanvezo.sh.live.mini.library.bean;

import com.lanvezo.sh.live.mini.library.bean.ad.AdMPlusBean;

import java.util.List;

public class AppInitModel extends CommonModel {
    /**
     * errorcode is a separate field from the inherited code, so setting one never changes the
     * other.
     */
    public int errorcode;
    public String message;
    public DataBean data;
    public String version;
    public String url;
    public List<String> info;
    public int market_switcher;
    public String token;
    public boolean is_logout;
    public InitBean init;

    /**
     * Declares no fields, so data carries nothing beyond whether it is null.
     */
    public static class DataBean {

    }

    public static class InitBean {
        public AdMPlusBean ad_mplus;
        public ConfigBean config;
        public ModuleBean module;
        public SkinBean skin;
        /**
         * These version, url and info fields are separate from the top-level fields of the same
         * names, so readers must pick the level they fill.
         */
        public String version;
        public String url;
        public AdBean ad;
        public String activityUrl;
        public List<String> info;

        public static class ConfigBean {
            public String adUrl;
            public String portalHot;
            public String clientAd;
            public String handPickAuto;
        }

        public static class ModuleBean {
            public String maxVersion;
            public String share;
            public String maxUrl;
            public String opgVIP;
            public String version;
            public String chunjie;
            public String yuanxiao;
            public String ott;
            public String redeem;
            public String unicomWo;
            public String sport;
            public String unicomChangshi;
            public String luckydraw;
            public String unicomSichuan;
        }

        public static class SkinBean {
            public String url;
            public String useskin;
        }

        public static class AdBean {
            public String img;
            public String url;
            public String type;
        }
    }
}
