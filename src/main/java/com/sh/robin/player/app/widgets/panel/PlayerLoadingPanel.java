/*
 * Shows the player's loading and error states inside one inflated frame. The value of loadingStyle
 * decides which spinner runs: 2 uses the LoadingViewCircularJump, and any other value uses
 * loadingIcon's background AnimationDrawable. showLoading starts the spinner and shows the loading
 * container. hideLoading stops the spinner, hides that container, and shows or hides the error
 * container. showErrorMessage routes through hideLoading, and the button from addRefreshButton
 * forwards clicks to the RefreshListener.
 */
package com.sh.robin.player.app.widgets.panel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sh.robin.player.app.R;
import com.lanvezo.sh.live.mini.library.player.widgets.view.LoadingViewCircularJump;

/**
 * 播放器界面状态的集合
 * 加载中, 错误提示
 */
public class PlayerLoadingPanel extends FrameLayout {
	private RefreshListener refreshListener;
	private TextView loadingText;
	//整个加载container
	private View loadingContainer;
	//加载中图标, 进度条图标帧动画
	private View loadingIcon;
	private LoadingViewCircularJump loadingAnim;

	//错误container
	private View errorContainer;
	private View errorIcon;
	//错误提示文字, 比如"加载失败, 请检查网络"等
	private TextView errorMessage;
	//一般信息容器, 比如"网络不给力, 请刷新一试"
	private LinearLayout messageContainer;

	/**
	 * It is read in initView, showLoading and hideLoading but never assigned, so the circular jump
	 * animation is the one used.
	 */
	private int loadingStyle = 2;

	public PlayerLoadingPanel(@NonNull Context context) {
		super(context);
		initView(context);
	}

	public PlayerLoadingPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PlayerLoadingPanel(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context){
		View.inflate(context, R.layout.layout_player_loading_panel, this);

		loadingText = (TextView)findViewById(R.id.loading_text);
		loadingIcon = findViewById(R.id.loading_icon);
		loadingAnim = (LoadingViewCircularJump)findViewById(R.id.loading_anim);
		loadingContainer = findViewById(R.id.loading_container);
		errorContainer = findViewById(R.id.loading_error_container);
		errorIcon = findViewById(R.id.error_icon);
		errorMessage = (TextView)findViewById(R.id.error_msg);
		messageContainer = (LinearLayout)findViewById(R.id.general_msg_container);
		loadingAnim.setViewColor(Color.WHITE);

		if (loadingStyle != 2) {
			loadingAnim.setVisibility(GONE);
			loadingIcon.setVisibility(VISIBLE);
		} else {
			loadingAnim.setVisibility(VISIBLE);
			loadingIcon.setVisibility(GONE);
		}
	}

	/**
	 * Stops both spinners whatever the style. The frame path casts loadingIcon's background, so
	 * that view must hold an AnimationDrawable, for example one set through setLoadingIcon.
	 */
	public void stopLoadingAnim() {
		this.loadingAnim.stopAnim();
		((AnimationDrawable)this.loadingIcon.getBackground()).stop();
	}

	public void setMessageView(View customView){
		if(customView == null){
			return;
		}
		// Replaces earlier content, including a refresh button added by addRefreshButton. A null
		// view leaves the container unchanged.
		messageContainer.removeAllViews();
		messageContainer.addView(customView);
	}

	public void showErrorMessage(String errorMsg){
		// For an empty or null message, the general container is made visible but
		// hideLoading(false) hides the error container. A non-empty message is shown, and the
		// error container is made visible.
		if(TextUtils.isEmpty(errorMsg)){
			errorMessage.setVisibility(GONE);
			messageContainer.setVisibility(VISIBLE);
			hideLoading(false);
		}else {
			errorMessage.setText(errorMsg);
			errorMessage.setVisibility(VISIBLE);
			messageContainer.setVisibility(GONE);
			hideLoading(true);
		}
	}

	public void showLoading(boolean isLive){
		if(loadingStyle == 2) {
			loadingAnim.startAnim();
		} else {
			((AnimationDrawable)loadingIcon.getBackground()).start();
		}
		// Live playback gets a black backdrop. Otherwise the seek-loading color resource is used.
		loadingContainer.setBackgroundResource(isLive ?
                android.R.color.black : R.color.robin_player_seek_loading_bg);
		loadingContainer.setVisibility(VISIBLE);
	}

	public void addRefreshButton() {
		// With messageContainer as root, the inflated layout is attached to it and the container
		// itself is returned. The refresh view is therefore searched for across all of the
		// container's children.
		View errorContainer1 = View.inflate(this.getContext(), R.layout.layout_player_loading_panel_general_msg, this.messageContainer);
		View refreshView = errorContainer1.findViewById(R.id.robin_player_player_error_refresh_video);
		refreshView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PlayerLoadingPanel.this.refreshListener != null) {
					PlayerLoadingPanel.this.refreshListener.onRefresh();
				}
			}
		});
	}

	public void hideLoading(boolean includingError){
		if (loadingStyle == 2) {
			loadingAnim.stopAnim();
		} else {
			((AnimationDrawable)loadingIcon.getBackground()).stop();
		}
		loadingContainer.setVisibility(GONE);
		errorContainer.setVisibility(includingError ? VISIBLE : GONE);
	}

	public void setErrorIcon(int iconResId){
		errorIcon.setBackgroundResource(iconResId);
	}

	public void setLoadingIcon(int iconResId){
		loadingIcon.setBackgroundResource(iconResId);
	}

	/**
	 * 设置加载时文字信息
	 */
	public void setLoadingText(String message){
		// Null and empty input both set the label to an empty string.
		String text = TextUtils.isEmpty(message) ? "" : message;
		loadingText.setText(text);
	}

	public void setOnRefreshClickListener(RefreshListener l){
		this.refreshListener = l;
	}

	public interface RefreshListener {
		public void onRefresh();
	}
}
