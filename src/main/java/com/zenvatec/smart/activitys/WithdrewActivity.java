/*
 * Collects a withdrawal amount, a payout account and a WeChat or Alipay choice, then submits them.
 * onCreate shows the cached cash balance, limits the amount to two decimals and selects WeChat.
 * withdrew validates on the UI thread, copies the inputs into fields and calls
 * SmartBizHelper.submitOrder on a worker thread; on success it toasts, refetches user info and
 * finishes. messageHandler shows toasts and dismissHandler closes the progress dialog.
 */
package com.zenvatec.smart.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvatec.smart.R;
import com.zenvatec.smart.bo.SmartBizHelper;
import com.zenvatec.smart.util.PreferenceUtil;
import com.zenvatec.smart.util.UiUtil;
import com.zenvatec.smart.vo.Category;
import com.zenvatec.smart.vo.UserInfoVO;

import java.io.UnsupportedEncodingException;

/**
 * 提现申请
 */
public class WithdrewActivity extends Activity implements
		RadioGroup.OnCheckedChangeListener {

	private ProgressDialog progressDialog;
	private EditText amountEdit, accountEdit;
	private RadioGroup typeGroup;
	private RadioButton wechatRadio, alipayRadio;
	private RelativeLayout accountLayout;
	private TextView cashAmountView;
	/**
	 * Set on the UI thread in withdrew and read by its worker thread.
	 */
	private String amount, account;
	/**
	 * 1 for WeChat and 2 for Alipay, set in withdrew.
	 */
	private int withdrawType;
	private final int fixedCode = 2;
	private String wechatAccountHint = "微信号或微信绑定的手机号";
	private String alipayAccountHint = "支付宝账号或支付宝绑定的手机号";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrew);

		amountEdit = (EditText) findViewById(R.id.et_withdrew);
		typeGroup = (RadioGroup) findViewById(R.id.radiogroup1);
		wechatRadio = (RadioButton) findViewById(R.id.radioBtn2);
		alipayRadio = (RadioButton) findViewById(R.id.radioBtn3);
		accountEdit = (EditText) findViewById(R.id.et_account);
		accountLayout = (RelativeLayout)findViewById(R.id.re_account);
		cashAmountView = (TextView) findViewById(R.id.tv_withdrawal_amount);

		// 轮廓最多只到小数点后两位
		limitDecimals(amountEdit);

		// 选择提现的类型，微信或支付宝
		typeGroup.setOnCheckedChangeListener(this);

		// 用户界面显示提现查看
		UserInfoVO cachedUserInfoVO = (UserInfoVO) PreferenceUtil.getObject(WithdrewActivity.this, "userinfokey");
		if (cachedUserInfoVO != null) {
			// Without a cached object, the view keeps its layout text.
			cashAmountView.setText("" + cachedUserInfoVO.getCashAmount());

		}

		// 默认显示微信选项
		wechatRadio.setChecked(true);
		// The group listener is registered above, so checking WeChat also runs onCheckedChanged
		// when the button was not already checked.
		accountEdit.setHint(wechatAccountHint);
	}

	/**
	 * 提现申请请求
	 * 
	 * @param view
	 */
	public void withdrew(View view) {
		amount = amountEdit.getText().toString().trim();
		account = accountEdit.getText().toString().trim();

		// With neither option checked, nothing is sent and no message is shown.
		if (wechatRadio.isChecked()) {
			withdrawType = 1;
		} else if (alipayRadio.isChecked()) {
			withdrawType = 2;
		}else {
			return;
		}

		if (amount.equals("")) {
			return;
		}

		// Zero amounts stop silently; for example, "0.00" parses to 0.0 and returns here.
		if (Double.parseDouble(amount) == 0) {
			return;
		}
		
		if ((withdrawType == 1 || withdrawType == 2) && account.equals("")) {
			return;
		}
		
		// Rejects the account if containsChinese reports any non-ASCII character.
		if(this.containsChinese(account)) {
			messageHandler.obtainMessage(101, "输入不能含有中文字符！").sendToTarget();
			return;
		}

		progressDialog = UiUtil.showProgressDialog(this, "", dismissHandler);

		Thread thread = new Thread() {
			@Override
			public void run() {
				// The Category carries the reply: its id, name and code are passed as the HTTP
				// status, the result code and the message.
				Category category = SmartBizHelper.submitOrder(WithdrewActivity.this, amount, withdrawType, account);
				// Dismissed before the reply is checked, so every outcome closes the dialog.
				dismissHandler.sendEmptyMessage(0);

				if (category == null) {
					SmartBizHelper.showErrorMessage(dismissHandler,
							messageHandler,
							getString(R.string.network_not_available));
					return;
				}

				int handleCode = SmartBizHelper.handleResultCode(
						WithdrewActivity.this, dismissHandler, messageHandler,
						category.getId(), category.getName(),
						category.getCode());

				if (handleCode == -1) {
					return;
				}

				messageHandler.obtainMessage(
						101,
						"提现申请成功！\n请在提现记录中查看提现状态")
						.sendToTarget();

				// Runs before finish; WalletActivity refetches again when it gets the withdrawal
				// request code back.
				SmartBizHelper.fetchUserInfo(WithdrewActivity.this);

				// 提现提交后关闭提现申请界面
				WithdrewActivity.this.finish();
			}

		};
		thread.start();
	}
	
	/** 
     * 验证字符串是否包含中文字符 
     * @param value 输入字符串
     * @return true包含中文字符 false不包含中文字符 
     */  
	public boolean containsChinese(String value){  
          
        // Compares the UTF-8 byte count with the char count, so any character at or above U+0080
        // counts. For "abc" both counts are 3, so the result is false; "é" gives 2 bytes for 1
        // char, so the result is true. UTF-8 is always supported, so the catch path is not taken
        // in practice.
        boolean bRet = false;  
  
        try {  
            bRet = value.getBytes("UTF-8").length != value.length() ? true : false;  
        } catch (UnsupportedEncodingException e) {  
            e.printStackTrace();  
        }  
          
        return bRet;  
    }

	private Handler dismissHandler = new Handler(new Callback() {
		public boolean handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			return false;
		}
	});

	/**
	 * 关闭提现申请界面
	 */
	public void witherew_close(View view) {
		WithdrewActivity.this.finish();
	}

	private Handler messageHandler = new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 101: {
				String message = (String) msg.obj;
				UiUtil.showToast(WithdrewActivity.this, message, Toast.LENGTH_LONG);

				break;
			}
			default:
				break;
			}
			return false;
		}
	});
	
	/**
	 * EditText小数限制范围为小数点两位
	 */
	private void limitDecimals(final EditText editText){
		
		// Each setText re-enters onTextChanged, so the rules repeat until the text is stable.
		// "12.345" has 3 digits after the dot at index 2, so it is cut to "12.34". A lone "."
		// becomes "0." with the cursor after it. "05" becomes "0", since a leading zero may only
		// be followed by a dot.
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
					
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				//如果包含小数点，且小数点后字数多于2
				if(s.toString().contains(".")){
					if(s.length() - 1 - s.toString().indexOf(".") > 2){
						s = s.toString().subSequence(0, s.toString().indexOf(".")+2+1);
						editText.setText(s);
						editText.setSelection(s.length());
					}
				}
				
				//如果输入只有.,则自动加一个0在其前面
				if(s.toString().trim().substring(0).equals(".")){
					s = "0" + s;
					editText.setText(s);
					editText.setSelection(2);
				}
				
				//如果第一位是0，且第二位不是小数点，则只保留0
				if(s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")){
					editText.setText(s.subSequence(0, 1));
					editText.setSelection(1);
					return;
				}
			}
		});
	}

	/**
	 * Both choices show the account row and set its hint; other ids change nothing.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int rid) {

		if (rid == R.id.radioBtn2) {
			accountLayout.setVisibility(View.VISIBLE);
			accountEdit.setHint(wechatAccountHint);
		} else if (rid == R.id.radioBtn3){
			accountLayout.setVisibility(View.VISIBLE);
			accountEdit.setHint(alipayAccountHint);
		}

	}

	
}
