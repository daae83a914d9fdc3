/*
 * Hosts two containers, one for a loading indicator and one for an error view, each filled at
 * construction with default content: a white animated circular loader and an error layout with a
 * refresh control. showLoading either swaps in a caller's view or starts the default animation,
 * then reveals the loading container. stopLoading halts the default animation, notifies the
 * animation listener and hides that container. showError always calls stopLoading first, so these
 * methods never leave both states shown, and it can also replace the error content. Taps on the
 * default refresh control go to an optional listener.
 */
package com.lanvezo.sh.live.mini.library.player.widgets.panel;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.player.widgets.view.LoadingViewCircularJump;

public class PlayerLoadingOrErrorPanel extends FrameLayout {

    private LoadingViewCircularJump mLoadingViewCircularJump;
    private FrameLayout mLoadingContainer;
    private FrameLayout mLoadingErrorContainer;
    /**
     * Optional; while it is null, taps on the default refresh control do nothing.
     */
    private IDefaultRefreshListener mDefaultRefreshListener;
    /**
     * Notified of animation start only when a custom loading view is shown, but notified of
     * animation end on every stopLoading call.
     */
    private ILoadingAnimationListener mLoadingAnimationListener;

    public PlayerLoadingOrErrorPanel(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PlayerLoadingOrErrorPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayerLoadingOrErrorPanel(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: the outer layout must be inflated before the two containers can be found and
     * filled with their default children.
     */
    private void init(Context context) {
        inflate(context, R.layout.robin_player_layout_player_loading_panel, this);
        mLoadingContainer = (FrameLayout) findViewById(R.id.loading_container);
        mLoadingErrorContainer = (FrameLayout) findViewById(R.id.loading_error_container);

        inflate(context, R.layout.robin_player_view_loading_default, mLoadingContainer);
        // Looked up inside the loading container, where the default loader was just inflated.
        mLoadingViewCircularJump = (LoadingViewCircularJump) mLoadingContainer.findViewById(R.id.loading_anim);
        mLoadingViewCircularJump.setViewColor(Color.WHITE);

        inflate(context, R.layout.robin_player_view_loading_error_default, mLoadingErrorContainer);
        // This listener belongs to the default error view; when showError swaps in a custom view,
        // removeAllViews drops the refresh control along with its listener.
        View refreshView = mLoadingErrorContainer.findViewById(R.id.error_msg_refresh);
        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDefaultRefreshListener != null) {
                    mDefaultRefreshListener.onRefresh();
                }
            }
        });
    }

    /**
     * The containers are exposed so callers can add or restyle content directly.
     */
    public FrameLayout getLoadingContainer() {
        return mLoadingContainer;
    }

    public FrameLayout getLoadingErrorContainer() {
        return mLoadingErrorContainer;
    }

    public void setDefaultRefreshListener(IDefaultRefreshListener defaultRefreshListener) {
        mDefaultRefreshListener = defaultRefreshListener;
    }

    public interface IDefaultRefreshListener {

        void onRefresh();

    }

    public void setLoadingAnimationListener(ILoadingAnimationListener listener) {
        mLoadingAnimationListener = listener;
    }

    public void showError(boolean show) {
        showError(show, null);
    }

    /**
     * With a null customErrorView the existing error content is kept and only its visibility
     * changes; showError(false) still stops loading, so it hides both states.
     */
    public void showError(boolean show, @Nullable View customErrorView) {
        stopLoading();
        if (customErrorView != null) {
            mLoadingErrorContainer.removeAllViews();
            mLoadingErrorContainer.addView(customErrorView);
        }
        mLoadingErrorContainer.setVisibility(show ? VISIBLE : GONE);
    }

    public void showLoading() {
        showLoading(null);
    }

    /**
     * Only a custom view triggers onAnimationStart; the default path starts the built-in animation
     * without notifying the listener.
     */
    public void showLoading(View customLoadingView) {
        if (customLoadingView != null) {
            mLoadingContainer.removeAllViews();
            mLoadingContainer.addView(customLoadingView);
            if (mLoadingAnimationListener != null) {
                mLoadingAnimationListener.onAnimationStart();
            }
        } else if (mLoadingViewCircularJump != null) {
            mLoadingViewCircularJump.startAnim();
        }
        mLoadingContainer.setVisibility(VISIBLE);
    }

    public void stopLoading() {
        // The default animation is stopped only while it is running, so calling this when nothing
        // is animating does not stop it a second time.
        if (mLoadingViewCircularJump != null && mLoadingViewCircularJump.isAnimationRunning()) {
            mLoadingViewCircularJump.stopAnim();
        }
        // onAnimationEnd is sent on each call, even when no custom loading view was started.
        if (mLoadingAnimationListener != null) {
            mLoadingAnimationListener.onAnimationEnd();
        }
        mLoadingContainer.setVisibility(GONE);
    }

    public interface ILoadingAnimationListener {

        void onAnimationStart();

        void onAnimationEnd();

    }

}
