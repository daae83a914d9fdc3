/*
 * Team totals for one side, all counts as strings under the same names as PlayerModel's stat
 * fields.
 */
package com.lanvezo.sh.live.mini.library.bean.live;

public class TeamDataModel {
    public String CN_name;
    public String Fouls;//犯规
    public String Steals;//抢断
    public String Turnovers;//失误
    public String Three_made;//三分
    public String Blocks;//盖帽
    public String Assists;//助攻
    public String Offensive_rebounds;//进攻
    public String Defensive_rebounds;//防守
}
