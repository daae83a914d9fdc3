package com.lanvezo.sh.live.mini.library.base;

/**
 * A fragment of a pager that loads once it is both set up (prepared, by initData) and shown
 * (visible): onVisible() runs when either becomes true.
 */
public abstract class DefaultFragment extends BaseFragment2 {

    protected boolean prepared;
    protected boolean visible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
        if (visible) {
            onVisible();
        }
    }

    protected abstract void onVisible();
}
