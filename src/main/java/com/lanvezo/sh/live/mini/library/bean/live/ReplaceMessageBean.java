/*
 * Pairs a message id with replacement text; the no-argument constructor leaves both null until
 * set.
 */
package com.lanvezo.sh.live.mini.library.bean.live;

public class ReplaceMessageBean {
    public String id;
    public String replaceWith;

    public ReplaceMessageBean() {
    }

    public ReplaceMessageBean(String id, String replaceWith) {
        this.id = id;
        this.replaceWith = replaceWith;
    }
}
