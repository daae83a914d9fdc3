package com.lanvezo.sh.live.mini.library.operation.nba;

import com.lanvezo.sh.live.mini.library.operation.fifa.FADetailActivity;

/**
 * The play screen of an NBA game: like the football screen, the player and the chat room with no
 * middle view.
 */
public class NbaDetailActivity extends FADetailActivity {

    @Override
    protected String showBackNavigation() {
        return "1";
    }

    @Override
    protected int hideBackNavigation() {
        return 2;
    }
}
