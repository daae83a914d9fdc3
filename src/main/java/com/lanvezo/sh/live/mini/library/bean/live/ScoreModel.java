/*
 * Per-team score row for the smarttable form: team identity, home and visitor totals, four quarter
 * scores and ten overtime slots, all strings as in the sample. Nothing here marks which periods
 * were played.
 */
package com.lanvezo.sh.live.mini.library.bean.live;

import com.lanvezo.sh.live.mini.library.base.third.smarttable.com.david.form.data.RowData;

public class ScoreModel extends RowData {

    /**
     * Team_id : 55457
     * Team_name : Celtics
     * Team_city : Boston
     * Team_abr : BOS
     * CN_name : 凯尔特人
     * Home_score : 115
     * Visitor_score : 93
     * Qtr_1_score : 25
     * Qtr_2_score : 36
     * Qtr_3_score : 31
     * Qtr_4_score : 23
     * OT_1_score : 26
     * OT_2_score : 26
     * OT_3_score : 26
     * OT_4_score : 26
     * OT_5_score : 26
     * OT_6_score : 26
     * OT_7_score : 26
     * OT_8_score : 26
     * OT_9_score : 26
     * OT_10_score : 26
     */

    public String Team_id;
    public String Team_name;
    public String Team_city;
    public String Team_abr;
    public String CN_name;
    /**
     * Both totals sit on each team's row, so one row carries the whole score, as the sample's 115
     * and 93 show.
     */
    public String Home_score;
    public String Visitor_score;
    public String Qtr_1_score;
    public String Qtr_2_score;
    public String Qtr_3_score;
    public String Qtr_4_score;
    public String OT_1_score;
    public String OT_2_score;
    public String OT_3_score;
    public String OT_4_score;
    public String OT_5_score;
    public String OT_6_score;
    public String OT_7_score;
    public String OT_8_score;
    public String OT_9_score;
    public String OT_10_score;

    /**
     * Absent from the sample payload; stays null unless a caller sets it.
     */
    public String score;
    public String imgUrl;

}
