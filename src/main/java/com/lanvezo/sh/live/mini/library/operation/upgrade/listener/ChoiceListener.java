/*
 * Callback pair reporting whether the user accepted or rejected a choice.
 */
package com.lanvezo.sh.live.mini.library.operation.upgrade.listener;

public interface ChoiceListener {
    void onAccept();

    void onReject();
}
