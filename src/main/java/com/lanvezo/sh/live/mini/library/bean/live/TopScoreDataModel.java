/*
 * Scoreboard header data: the bitmaps start null, but the text fields start empty, so reading them
 * before any update gives empty text rather than null.
 */
package com.lanvezo.sh.live.mini.library.bean.live;

import android.graphics.Bitmap;

public class TopScoreDataModel {
    public Bitmap homeIcon;
    public Bitmap vistorIcon;
    public String homeTeamName = "";
    public String homeScore = "";
    public String vistorScore = "";
    public String vistorTeamName = "";
    public String time = "";

}
