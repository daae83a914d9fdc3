/*
 * Per-player stat row for the smarttable form, built on RowData. Every stat is a string as
 * received, so sums, sorting and percentages need parsing first; for example, "10" sorts before
 * "9" as text.
 */
package com.lanvezo.sh.live.mini.library.bean.live;

import com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.RowData;

public class PlayerModel extends RowData {
    public String First_name;
    public String Last_name;//球员名称
    public String CN_name;//球员名称
    public String Person_id;
    public String Team_id;
    public String Player_status;
    public String Minutes;//上场时间
    public String Assists;//助攻
    public String Blocks;//盖帽
    public String BlocksAgainst;
    public String CN_Team_name;
    public String Defensive_rebounds;//防守
    public String Fouls;//犯规
    public String Offensive_rebounds;//进攻
    public String Steals;//抢断
    public String Three_made;
    public String Turnovers;//失误
    public String FG_attempted;//2分出手
    public String FG_made;//2分命中
    public String FT_attempted;//罚球出手
    public String FT_made;//罚球命中
    public String Total_rebounds;


    public String PlusMinus;//正负值

    public String Points;//得分
    public String Three_attempted;//三分出手
    /**
     * Nothing in this class fills faqiu, toulan or sanfen; they stay null until a caller sets
     * them.
     */
    public String faqiu;//发球 (Turnovers 失误)
    public String toulan;//投篮 （FG_made 2分命中 + Three_made 三分命中）
    public String sanfen;
    public String isStarting;//1首发 2替补
    public String OnCrt;

}
