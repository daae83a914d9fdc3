/*
 * Feedback screen where the user types a message and optional contact details and submits them.
 * `onCreate` first binds every view field (`showBackNavigation`) and wires the submit button
 * (`hideBackNavigation`), then configures the title bar. It also attaches a TextWatcher that
 * truncates the content to `maxLength` and refreshes the remaining-characters label. Submitting
 * rejects content made only of spaces and contact text for which `CommonUtil.containsChinese` is
 * true. It then posts both fields plus the common parameters to the `feedback` endpoint behind a
 * loading dialog. A parsed response code of 0 closes the screen; other outcomes show a toast.
 */
package com.lanvezo.sh.live.mini.library.operation.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvezo.sh.live.mini.library.R;
import com.lanvezo.sh.live.mini.library.api.BesTVHttpClient;
import com.lanvezo.sh.live.mini.library.base.BaseActivity;
import com.lanvezo.sh.live.mini.library.base.util.CommonUtil;
import com.lanvezo.sh.live.mini.library.base.util.KeyboardUtil;
import com.lanvezo.sh.live.mini.library.base.util.SimpleToastUtil;
import com.lanvezo.sh.live.mini.library.base.view.dialog.LoadingDialog2;
import com.lanvezo.sh.live.mini.library.bean.user.FeedBackModule;
import com.lanvezo.sh.live.mini.library.net.ResultCallback;
import com.lanvezo.sh.live.mini.library.net.api.ApiManager;
import com.lanvezo.sh.live.mini.library.net.util.JsonUtil;

import java.util.Map;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
	private Button leftButton;
	private TextView titleView;
	private ImageButton leftImageButton;
	private ImageButton rightButton;
	private EditText contentEditText;
	private TextView leftNumView;
	private EditText contactEditText;
	/**
	 * Single limit used both to truncate input and to compute the counter text.
	 */
	private int maxLength = 500;

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, FeedbackActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.bestv_activity_feedback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before the following lines, because it assigns the view fields they
		// dereference.
		showBackNavigation();
		hideBackNavigation();
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		titleView.setText("意见反馈");
		leftImageButton.setVisibility(View.VISIBLE);
		leftImageButton.setImageResource(R.drawable.bestv_back);
		leftImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtil.hideKeyboard(FeedbackActivity.this);
				finish();
			}
		});
		contentEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the live Editable from the view rather than `s`, so the later `setText`
				// and selection calls act on the same buffer.
				Editable editable = contentEditText.getText();
				int len = editable.length();

				// Example: pasting text that brings the length to 520 keeps the first 500
				// characters, and a cursor at 520 is clamped to 500.
				if (len > maxLength) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					//截取新字符串
					String newStr = str.substring(0, maxLength);
					// `setText` fires this watcher again, but the new length equals `maxLength`
					// and no longer exceeds it, so the re-entry does nothing and recursion stops.
					contentEditText.setText(newStr);
					// Re-read because `setText` replaced the text, so the old Editable no longer
					// belongs to the view.
					editable = contentEditText.getText();
					//新字符串的长度
					int newLen = editable.length();
					//旧光标位置超过字符串长度
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					//设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every change, including the truncating `setText`, so the counter
				// always matches the final text.
				updateCountText();
			}
		});

		// Initial call shows the full count, "500字", before any typing.
		updateCountText();
	}

	private void showBackNavigation() {
		leftButton = (Button) findViewById(R.id.left);
		titleView = (TextView) findViewById(R.id.title);
		leftImageButton = (ImageButton) findViewById(R.id.leftImage);
		rightButton = (ImageButton) findViewById(R.id.right);
		contentEditText = (EditText) findViewById(R.id.content);
		leftNumView = (TextView) findViewById(R.id.leftnum);
		contactEditText = (EditText) findViewById(R.id.contact);
	}

	private void hideBackNavigation() {
		findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = contentEditText.getText().toString();
				// Only the space character is removed, for this emptiness check only; the text
				// actually sent is read again unmodified below.
				content = content.replace(" ", "");
				if (content.length() == 0) {
					SimpleToastUtil.showToast(FeedbackActivity.this, "请输入反馈内容");
					return;
				}
				String contact = contactEditText.getText().toString();
				// Empty contact text passes, since the only rule is the Chinese-character check.
				if (CommonUtil.containsChinese(contact)) {
					SimpleToastUtil.showToast(FeedbackActivity.this, "请输入正确的联系方式");
					return;
				}
				KeyboardUtil.hideKeyboard(FeedbackActivity.this);
				LoadingDialog2.show(FeedbackActivity.this, "加载中...", 3);
				// The map comes from the shared common parameters and gains the untrimmed content
				// and the contact text as two extra entries.
				Map<String, String> headers = ApiManager.buildCommonParams(FeedbackActivity.this);
				headers.put("feedback_content", contentEditText.getText().toString());
				headers.put("feedback_contact", contactEditText.getText().toString());

				BesTVHttpClient.post("feedback", null, headers, null, 2, new ResultCallback() {
					@Override
					public void onHandleFailed() {
						LoadingDialog2.dismiss();
						SimpleToastUtil.showToast(FeedbackActivity.this, "提交反馈失败");
					}

					@Override
					public void onHandleResult(int statusCode, String dataJson) {
						LoadingDialog2.dismiss();
						// A non-200 status, or a body that yields a null module, falls through to
						// the generic failure toast below.
						if (statusCode == 200) {
							FeedBackModule feedBackModule = JsonUtil.fromJson(dataJson, FeedBackModule.class);

							if (feedBackModule != null) {
								if (feedBackModule.code == 0) {
									SimpleToastUtil.showToast(FeedbackActivity.this, "提交反馈成功");
									finish();
									return;
								}
								// A parsed response with a nonzero code shows the server's own
								// message and keeps the screen open.
								SimpleToastUtil.showToast(FeedbackActivity.this, feedBackModule.message);
								return;
							}
						}
						SimpleToastUtil.showToast(FeedbackActivity.this, "提交反馈失败");
					}
				});
			}
		});
	}

	private void updateCountText() {
		String str = contentEditText.getText().toString();
		int leftNum = maxLength;
		// When `CommonUtil.isBlank` reports the text blank, the full limit is shown. Otherwise the
		// count is the limit minus the length; for example, 120 characters gives "380字".
		if (!CommonUtil.isBlank(str)) {
			leftNum = maxLength - str.length();
		}
		leftNumView.setText(String.format("%s字", leftNum));
	}
}
