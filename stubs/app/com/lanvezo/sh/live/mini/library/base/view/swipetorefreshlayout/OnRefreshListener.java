/*
 * Stand-in for the vendored pull-to-refresh widget (README, "Live module"): the listener called
 * when the list is pulled down.
 */
package com.lanvezo.sh.live.mini.library.base.view.swipetorefreshlayout;

public interface OnRefreshListener {
    void onRefresh();
}
