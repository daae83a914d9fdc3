/*
 * Display row for one football match; both scores start as "-", so a match with no score set shows
 * a dash instead of null.
 */
package com.lanvezo.sh.live.mini.library.bean.football;

public class FootballListBean {
    public String day;
    public String score1 = "-";
    public String score2 = "-";
    public String nameCn1;
    public String nameCn2;
    public String nameEn1;
    public String nameEn2;
    public String status;
    public String statusType;  //未开赛  进行中  已结束
    public String logo1;
    public String logo2;
    public String turn;
}
