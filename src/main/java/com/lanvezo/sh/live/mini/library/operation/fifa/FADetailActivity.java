/*
 * Fills in the hooks of BasePlayDetailActivity with fixed answers: "2" and 3 for the two
 * back-navigation hooks, an expanded chat room and no middle view. A loading dialog is shown while
 * the play bill loads and is dismissed on error or once the bill arrives.
 */
package com.lanvezo.sh.live.mini.library.operation.fifa;

import android.view.View;

import com.lanvezo.sh.live.mini.library.base.view.dialog.LoadingDialog2;
import com.lanvezo.sh.live.mini.library.bean.LivePlayBillBean;
import com.lanvezo.sh.live.mini.library.operation.play.BasePlayDetailActivity;

public class FADetailActivity extends BasePlayDetailActivity {

    @Override
    protected String showBackNavigation() {
        return "2";
    }

    @Override
    protected int hideBackNavigation() {
        return 3;
    }

    @Override
    protected boolean isChatRoomCollapsed() {
        return false;
    }

    @Override
    protected View createMiddleView() {
        return null;
    }

    @Override
    protected void showLoading() {
        // Both showLoadError and onPlayBillLoaded dismiss this dialog, so it closes whichever way
        // the load ends.
        LoadingDialog2.show(this, "加载中...", 3);
    }

    @Override
    protected void showLoadError() {
        LoadingDialog2.dismiss();
    }

    @Override
    protected void onPlayBillLoaded(LivePlayBillBean liveInfo) {
        LoadingDialog2.dismiss();
    }
}
