/*
 * A single-icon overlay: show sets the icon image, and a tap on the icon reports the current
 * operator type to an optional helper. Callers choose the type with setOperatorType, and it
 * defaults to OPERATOR_REPLAY_PLAY, so the helper can tell which action a tap means; hide just
 * sets the panel gone.
 */
package com.lanvezo.sh.live.mini.library.player.widgets.panel;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvezo.sh.live.mini.library.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ProcessPanel extends FrameLayout {

    /**
     * Operator codes handed to the helper on each icon tap.
     */
    public static final int OPERATOR_RE_VIDEO = 1;
    public static final int OPERATOR_REPLAY_PLAY = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface OperationType {

    }

    /**
     * Read at click time, so a change through setOperatorType applies to the next tap without
     * rebinding the listener.
     */
    private int mOperatorType = OPERATOR_REPLAY_PLAY;

    private IProcessPanelOperationHelper mOperationHelper;

    public ProcessPanel(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ProcessPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProcessPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.robin_player_layout_process_panel, this);
        // With no helper set, taps on the icon do nothing.
        findViewById(R.id.process_icon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperationHelper != null) {
                    mOperationHelper.onOperation(mOperatorType);
                }
            }
        });
    }

    public void hide() {
        setVisibility(GONE);
    }

    public interface IProcessPanelOperationHelper {

        void onOperation(@OperationType int operatorType);

    }

    public void setOperationHelper(IProcessPanelOperationHelper operationHelper) {
        mOperationHelper = operationHelper;
    }

    public void setOperatorType(@OperationType int operatorType) {
        mOperatorType = operatorType;
    }

    /**
     * The icon is applied as the view background rather than as an image source, and this happens
     * before the panel is made visible.
     */
    public void show(@DrawableRes int iconRes) {
        findViewById(R.id.process_icon).setBackgroundResource(iconRes);
        setVisibility(VISIBLE);
    }

}
