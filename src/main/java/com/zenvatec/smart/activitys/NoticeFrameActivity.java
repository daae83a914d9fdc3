/*
 * Hosts a notice tab and a news tab in one container, switching between them by showing one
 * fragment and hiding the other rather than replacing them. Each fragment is created on first
 * selection and added under a tag. setupFragments looks fragments up by those tags first, so
 * instances the FragmentManager restored are reused instead of duplicated. The screen starts on
 * the notice tab unless a fragment tagged "message" is found, which is put into the container
 * instead.
 */
package com.zenvatec.smart.activitys;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.zenvatec.smart.R;
import com.zenvatec.smart.activitys.notice.NewsFragment;
import com.zenvatec.smart.activitys.notice.NoticeFragment;

public class NoticeFrameActivity extends FragmentActivity {

	/**
	 * These are compile-time constants, which lets switchTab use them as case labels.
	 */
	private final int noticeTabId = 1;
	private final int newsTabId = 2;

	public int currentTab = -1;

	private FragmentManager fragmentManager;
	private NewsFragment newsFragment;
	private NoticeFragment noticeFragment;
	private Button noticeButton;
	private Button newsButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_notice_frame);
		noticeButton = (Button) findViewById(R.id.notice_btn);
		newsButton = (Button) findViewById(R.id.news_btn);
		noticeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTab(noticeTabId);
			}
		});
		newsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTab(newsTabId);
			}
		});
		setupFragments();


	}

	private void setupFragments() {
		fragmentManager = getSupportFragmentManager();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// These tags must match the ones used in showTab's add calls, or restored fragments would
		// not be found and would be added a second time.
		newsFragment = (NewsFragment) fm.findFragmentByTag("zhishi");
		noticeFragment = (NoticeFragment) fm.findFragmentByTag("wenda");
		Fragment fragment = fm.findFragmentByTag("message");
		if (fragment != null) {
			ft.replace(R.id.fl_content, fragment);
			ft.commit();
		} else {
			showTab(noticeTabId);
		}
	}

	private void switchTab(int tabId) {
		switch (tabId) {
			case noticeTabId:
				showTab(noticeTabId);
				break;
			case newsTabId:
				showTab(newsTabId);
				break;
		}
	}



	private void showTab(int tabId) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

		// Any id other than newsTabId falls through to the notice tab.
		if (tabId == newsTabId) {
			if (newsFragment == null) {
				newsFragment = new NewsFragment();
				fragmentTransaction.add(R.id.fl_content, newsFragment, "zhishi");
			} else {
				fragmentTransaction.show(newsFragment);
			}

			if (noticeFragment != null) {
				fragmentTransaction.hide(noticeFragment);
			}
		} else {
			if (noticeFragment == null) {
				noticeFragment = new NoticeFragment();
				fragmentTransaction.add(R.id.fl_content, noticeFragment, "wenda");
			} else {
				fragmentTransaction.show(noticeFragment);
			}

			if (newsFragment != null) {
				fragmentTransaction.hide(newsFragment);
			}
		}

		// Unlike commit, this does not throw if the activity's state has already been saved; the
		// change may then be lost on restore.
		fragmentTransaction.commitAllowingStateLoss();
	}



	public void notice_back(View view) {
		finish();
	}
}
