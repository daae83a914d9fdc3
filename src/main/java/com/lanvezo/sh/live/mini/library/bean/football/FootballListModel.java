/*
 * Response model for a football match list: CommonModel's shared fields plus data, whose matchs
 * list holds one MatchsBean per match. Ids, scores, times and the is-prefixed fields all arrive as
 * strings, so callers must parse them or compare them as text.
 */
package com.lanvezo.sh.live.mini.library.bean.football;

import com.lanvezo.sh.live.mini.library.bean.CommonModel;

import java.util.List;

public class FootballListModel extends CommonModel{

    public DataBean data;

    public static class DataBean {
        public List<MatchsBean> matchs;

        public static class MatchsBean {

            public String matchId;
            public String matchStartTimeV2;
            public String homeTeamNameEn;
            public String leagueid;
            public String isRecommendAppHomepage;
            public String leagueEnname;
            public String tag;
            public String vedioType;
            public String roundId;
            public String isBigClubs;
            public String isMemberPrivileges;
            public String leagueChname;
            public String is_yue;
            /**
             * Typed Object, as is productNowPrice, so its runtime type follows whatever value the
             * reply held; check it with instanceof before casting.
             */
            public Object isRecommendApp;
            public String newState;
            public String guestTeamName;
            public String newPlayTime;
            public String home_club_score;
            public String guestTeamNameEn;
            public String delay;
            public String matchInfo;
            public String levelname;
            public String is_eng;
            public String homeTeamName;
            public String isCanLive;
            public String isRecommend;
            public String levelId;
            public String guest_club_score;
            public Object productNowPrice;
        }
    }
}
