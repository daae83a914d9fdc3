/*
 * Ad type codes as string constants; the annotation has source retention, so marking a field or
 * parameter with it leaves nothing in compiled classes.
 */
package com.lanvezo.sh.live.mini.library.bean.ad;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface EAdType{
    String ADO = "ado";   //音频广告
    String BANNER = "ban";  //banner广告
    String PRVD = "prvd"; //片中广告
    String VDO = "vdo";   //视频广告
    String ITST = "itst"; //插屏广告
    String FS = "fs";
    String TXT = "txt";   //文本广告
    String FCSP = "fcsp"; //贴片广告
}
