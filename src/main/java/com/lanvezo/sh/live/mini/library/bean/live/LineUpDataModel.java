/*
 * Response model for a live game snapshot. Lineups names five slots per side, home and visitor, as
 * guard 1 and 2, forward 1 and 2 and center, each with an id and a name. Players lists people with
 * their team and status, and PeriodTime gives the period, clock, status and last play text. Field
 * names are capitalized to match the reply keys exactly, so renaming a field stops it from
 * filling.
 */
package com.lanvezo.sh.live.mini.library.bean.live;

import com.lanvezo.sh.live.mini.library.bean.CommonModel;

import java.util.List;

public class LineUpDataModel extends CommonModel{
    /**
     * data : {"Players":[{"Person_type":"","Game_id":"","Person_id":"6691224278768653317","Team_id":"52933","CN_name":"克里斯·吉尔蒙森","Player_status":"A","CN_Team_name":"骑士"}],"PeriodTime":{"Period":"1st","Period_status":"Q1","Game_clock":"8:34","Game_Status":"L","Last_PBP":"Leonard (bad pass)"},"Lineups":{"Visitor_center_id":"","Visitor_forward_2_id":"","Home_center_name":"","Home_guard_2_id":"","Visitor_guard_2_name":"","Home_center_id":"","Visitor_foreard_1_name":"","Game_id":"","Visitor_forward_1_id":"","Home_guard_1_name":"","Period":"","Home_forward_1_id":"","Home_foreard_2_name":"","Visitor_guard_1_name":"","Home_forward_2_id":"","Visitor_team_id":"","Visitor_guard_1_id":"","Home_team_id":"","Visitor_foreard_2_name":"","Visitor_center_name":"","Visitor_guard_2_id":"","Home_guard_1_id":"","Home_foreard_1_name":"","Home_guard_2_name":""}}
     * total : 0
     */

    public LineUpDataModel.DataBean data;
    /**
     * Stays 0 when the key is absent; the sample shows 0.
     */
    public int total;

    public static class DataBean {

    /**
         * Visitor_center_id :
         * Visitor_forward_2_id :
         * Home_center_name :
         * Home_guard_2_id :
         * Visitor_guard_2_name :
         * Home_center_id :
         * Visitor_foreard_1_name :
         * Game_id :
         * Visitor_forward_1_id :
         * Home_guard_1_name :
         * Period :
         * Home_forward_1_id :
         * Home_foreard_2_name :
         * Visitor_guard_1_name :
         * Home_forward_2_id :
         * Visitor_team_id :
         * Visitor_guard_1_id :
         * Home_team_id :
         * Visitor_foreard_2_name :
         * Visitor_center_name :
         * Visitor_guard_2_id :
         * Home_guard_1_id :
         * Home_foreard_1_name :
         * Home_guard_2_name :
         */

        public LineupsBean Lineups;
        /**
         * Ids are strings; the sample Person_id has 19 digits, too long for an int, so keep it as
         * text or parse it to a long.
         */
        public List<PlayersBean> Players;
        public PeriodTimeBean PeriodTime;

        /**
         * Name keys are spelled foreard, as in Home_foreard_1_name, while id keys use forward.
         * Each field matches its own key, so aligning the spellings would leave the names empty.
         */
        public static class LineupsBean {
            public String Visitor_center_id;
            public String Visitor_forward_2_id;
            public String Home_center_name;
            public String Home_guard_2_id;
            public String Visitor_guard_2_name;
            public String Home_center_id;
            public String Visitor_foreard_1_name;
            public String Game_id;
            public String Visitor_forward_1_id;
            public String Home_guard_1_name;
            public String Period;
            public String Home_forward_1_id;
            public String Home_foreard_2_name;
            public String Visitor_guard_1_name;
            public String Home_forward_2_id;
            public String Visitor_team_id;
            public String Visitor_guard_1_id;
            public String Home_team_id;
            public String Visitor_foreard_2_name;
            public String Visitor_center_name;
            public String Visitor_guard_2_id;
            public String Home_guard_1_id;
            public String Home_foreard_1_name;
            public String Home_guard_2_name;
        }

        /**
         * Person_type and Game_id are empty in the sample, so code should not rely on them being
         * filled.
         */
        public static class PlayersBean {
            public String Person_type;
            public String Game_id;
            public String Person_id;
            public String Team_id;
            public String CN_name;
            public String Player_status;
            public String CN_Team_name;
        }

        /**
         * Period appears here and in LineupsBean. Game_clock arrives as text such as 8:34 and
         * Period_status as Q1, so a countdown or a period number must be parsed from those
         * strings.
         */
        public static class PeriodTimeBean {
            public String Period;
            public String Period_status;
            public String Game_clock;
            public String Game_Status;
            public String Last_PBP;
        }
    }
}
