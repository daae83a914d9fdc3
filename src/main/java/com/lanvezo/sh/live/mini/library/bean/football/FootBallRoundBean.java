/*
 * Selectable round entry; getRoundString wraps the number, so round 3 gives 第3轮.
 */
package com.lanvezo.sh.live.mini.library.bean.football;

public class FootBallRoundBean {
    public boolean isSelected;
    public int round;

    public String getRoundString(){
        return "第"+round+"轮";
    }
}
