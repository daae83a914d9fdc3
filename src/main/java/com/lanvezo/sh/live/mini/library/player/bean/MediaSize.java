/*
 * Mutable width and height pair with public fields; the no-argument constructor leaves both at 0.
 */
package com.lanvezo.sh.live.mini.library.player.bean;

public class MediaSize {
    public int width;
    public int height;

    public MediaSize() {

    }
    public MediaSize(int w, int h) {
        width = w;
        height = h;
    }
}
