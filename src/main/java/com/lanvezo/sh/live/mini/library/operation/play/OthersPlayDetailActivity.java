package com.lanvezo.sh.live.mini.library.operation.play;

import com.lanvezo.sh.live.mini.library.operation.fifa.FADetailActivity;

/**
 * The play screen of a room of any other type: like the football screen, the player and the chat
 * room with no middle view.
 */
public class OthersPlayDetailActivity extends FADetailActivity {

    @Override
    protected String showBackNavigation() {
        return "4";
    }

    @Override
    protected int hideBackNavigation() {
        return 2;
    }
}
