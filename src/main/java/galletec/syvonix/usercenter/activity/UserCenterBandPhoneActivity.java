/*
 * Binds a phone number to the account in two round trips. A code request sends the account name,
 * password and phone. On success the reply's token is kept, the get-code button is disabled behind
 * a countdown, and an SMS content observer may fill the code field. Commit resets the countdown
 * and sends account, password, phone and code, and success returns to the user center. onDestroy
 * stops the timer and unregisters the observer that init registers.
 */
package galletec.syvonix.usercenter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import galletec.syvonix.base.BaseActivity;
import app.syvonix.usercenter.BandPhoneView;
import app.syvonix.usercenter.UserBandPhonePresenter;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.SmsObserver;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;

public class UserCenterBandPhoneActivity extends
		BaseActivity<BandPhoneView, UserBandPhonePresenter> implements
		View.OnClickListener, BandPhoneView {

	EditText phoneInput;
	EditText codeInput;
	EditText pwdInput;
	TextView accountNumberView;
	Button getCodeButton;

	TextView commitView;
	private String token;
	
	private SmsObserver smsObserver;
	
	
	/**
	 * Gates the SMS handler: set only by a successful code request and cleared once a code is
	 * filled in, so messages outside that window are ignored.
	 */
	private boolean waitingForSms = false;
	// 手机验证超时时间(毫秒)
	private long millisInFuture = 60000;
	// 倒计时间隔(毫秒)
	private long tickInterval = 1000;
	// 发送短信验证码获取倒计时
	private CountDownTimer countDownTimer = new CountDownTimer(millisInFuture,
			tickInterval) {

		@Override
		public void onTick(long millisUntilFinished) {
			try {
				if (getCodeButton != null) {
					// The timer runs 60 s in 1 s steps, and the label gets whole seconds left
					// appended; 42,500 ms remaining shows 42s because the division truncates.
					getCodeButton.setText(getString(ResourceUtil.getStringId(
							UserCenterBandPhoneActivity.this,
							"independence_ns_get_code_time"))
							+ millisUntilFinished / 1000 + "s");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFinish() {
			try {
				if (getCodeButton != null) {
					// Re-enables the button and restores its label; commit and onDestroy also call
					// this by hand to reset the button early.
					getCodeButton.setEnabled(true);
					getCodeButton.setText(ResourceUtil.getStringId(
							UserCenterBandPhoneActivity.this,
							"independence_ns_get_code"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected UserBandPhonePresenter createPresenter() {
		return new UserBandPhonePresenter();
	}

	@Override
	protected int getLayoutId() {
		return ResourceUtil.getLayoutId(this, "independence_ns_user_band_phone");
	}

	@Override
	protected void init() {
		getRightButton().setVisibility(View.INVISIBLE);
		getTitleView().setText(
				getString(ResourceUtil.getStringId(this, "independence_ns_band_phone")));
		baseSetContentView(null);

		phoneInput = (EditText) findViewById(ResourceUtil.getId(this, "et_phone_input"));
		codeInput = (EditText) findViewById(ResourceUtil.getId(this, "et_code_input"));
		pwdInput = (EditText) findViewById(ResourceUtil.getId(this, "et_pwd_input"));
		getCodeButton = (Button) findViewById(ResourceUtil.getId(this, "tv_get_code"));
		accountNumberView = (TextView) findViewById(ResourceUtil.getId(this, "tv_band_account_number"));
		commitView = (TextView) findViewById(ResourceUtil.getId(this, "iv_phone_band_commit"));

		accountNumberView.setText(SdkConfig.userName);
		
		
		if (codeInput != null) {
			smsObserver = new SmsObserver(this,new Handler(){
				 @Override  
	                 public void handleMessage(Message msg) {  
					switch (msg.what){
					// 收到短信验证码
					case 10000:{
						// Message 10000 carries the code in obj; it is written only while
						// waitingForSms is set, and clearing the flag means one code is taken per
						// request.
						if(waitingForSms){
							String code = msg.obj.toString();
							codeInput.setText(code);
							waitingForSms = false;
						}
						break;
					}
					}
				 }
			});
	        Uri uri = Uri.parse("content://sms");  
	        getContentResolver().registerContentObserver(uri, true, smsObserver); 
		}
		getCodeButton.setOnClickListener(this);
		commitView.setOnClickListener(this);
	}

	@Override
	public void receiveUserBandPhoneGetCode(int result, String msg) {
		if (result == 0) {
			try {
				// A reply without a token logs the error but still starts the countdown.
				token = new JSONObject(msg).getString("token");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			waitingForSms = true;
			getCodeButton.setEnabled(false);
			getCodeButton.setText("60s");
			countDownTimer.start();
		} else {
			// Only -1, -7, -8 and -9 show a toast; any other failure code leaves the screen
			// silent.
			if (result == -1) {
				ToastUtil2
						.show(this,
								getString(ResourceUtil
										.getStringId(this,
												"independence_ns_get_phone_code_fail")));
			} else if (result == -7) {
				ToastUtil2.show(this, getString(ResourceUtil.getStringId(this,
						"independence_ns_band_phone_hasband")));
			} else if (result == -8) {
				ToastUtil2.show(this, getString(ResourceUtil.getStringId(this,
						"independence_ns_band_account_hasband")));
			} else if (result == -9) {
				ToastUtil2
						.show(this,
								getString(ResourceUtil.getStringId(this,
										"independence_ns_band_pwd_error")));
			}
		}
	}

	@Override
	public void receiveUserBandPhone(int result, String msg) {
		if (result == 0) {
			ToastUtil2
					.show(this,
							getString(ResourceUtil.getStringId(this,
									"independence_ns_band_phone_success")));

				Bundle bundle = new Bundle();
				bundle.putString("status", "usercenter");
				// CLEAR_TOP returns to an existing user center and closes the screens above it,
				// with the usercenter section selected.
				Utils.startActivity(this, UserCenterActivity.class, bundle,
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			ToastUtil2
					.show(this,
							getString(ResourceUtil.getStringId(this,
									"independence_ns_band_phone_fail")));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == ResourceUtil.getId(this, "ib_center_back")) {
			finish();
		} else if (id == ResourceUtil.getId(this, "tv_get_code")) {
			presenter.userBandPhoneGetCode(this,
					SdkConfig.userName,
					pwdInput.getEditableText().toString(), phoneInput
							.getEditableText().toString());
		} else if (id == ResourceUtil.getId(this, "iv_phone_band_commit")) {
			// onFinish is called by hand because cancel alone does not run it, so the get-code
			// button is usable again if this attempt fails.
			if(countDownTimer!=null){
				countDownTimer.onFinish();
				countDownTimer.cancel();
			}
			presenter.userBandPhone(this,
					SdkConfig.userName,
					pwdInput.getEditableText().toString(), phoneInput
							.getEditableText().toString(), codeInput
							.getEditableText().toString());
		}
	}

	@Override
	protected void onDestroy() {
		// The same reset runs here so no timer callback reaches the views after destruction.
		if(countDownTimer!=null){
			countDownTimer.onFinish();
			countDownTimer.cancel();
		}
		if(smsObserver!=null){
			getContentResolver().unregisterContentObserver(smsObserver);
		}
		super.onDestroy();
	}
}
