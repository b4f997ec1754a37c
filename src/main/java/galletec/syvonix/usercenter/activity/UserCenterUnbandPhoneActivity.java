/*
 * Screen for removing the phone bound to the current account in two presenter calls: get code asks
 * for a verification code with SdkConfig.token, and commit sends the token with the typed code. A
 * successful code request disables the get-code button and starts a 60-second countdown that
 * relabels it each second and re-enables it at the end. Commit and onDestroy both end the
 * countdown early by calling onFinish and then cancel, so the button is restored before the timer
 * stops.
 */
package galletec.syvonix.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import galletec.syvonix.base.BaseActivity;
import app.syvonix.usercenter.UnBandPhoneView;
import app.syvonix.usercenter.UserUnBandPhonePresenter;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.Utils;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.ToastUtil2;

public class UserCenterUnbandPhoneActivity extends BaseActivity<UnBandPhoneView,UserUnBandPhonePresenter>
       implements View.OnClickListener,UnBandPhoneView{

	@Override
	protected int getLayoutId() {
		return ResourceUtil.getLayoutId(this, "independence_ns_user_unbind_phone");
	}
	@Override
	protected UserUnBandPhonePresenter createPresenter() {
		return new UserUnBandPhonePresenter();
	}
	@Override
	protected void init() {
		getRightButton().setVisibility(View.INVISIBLE);
		getTitleView().setText(getString(ResourceUtil.getStringId(this, "independence_ns_sure_unband_phone")));
		baseSetContentView(null);
		
		phoneNumberView = (TextView) findViewById(ResourceUtil.getId(this,"tv_unband_phone_number"));
		accountNumberView = (TextView) findViewById(ResourceUtil.getId(this,"tv_unband_account_number"));
		getCodeButton = (TextView) findViewById(ResourceUtil.getId(this,"tv_unband_get_code"));
		codeInput = (EditText)findViewById(ResourceUtil.getId(this,"et_unband_code_input"));
		commitButton = (TextView) findViewById(ResourceUtil.getId(this,"usercenter_unband_commit"));
		
		commitButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		
		phoneNumberView.setText(SdkConfig.phone);
		accountNumberView.setText(SdkConfig.userName);
		
	}
	
	@Override
	public void receiveUserUnBandPhoneGetCode(int action, String msg) {
		// Only 0 starts the countdown; -11, -2 and -1 show the same toasts as
		// receiveUserUnBandPhone, and any other code is silent.
		if (action == 0) {
			getCodeButton.setEnabled(false);
			// The button shows 60s right away; the timer's ticks then replace it with the
			// localized prefix plus the remaining seconds.
			getCodeButton.setText(60+"s");
			countDownTimer.start();
			
		}else if(action == -11){
			ToastUtil2.show(this, getString(ResourceUtil.getStringId(this, "independence_ns_your_account_unbind_phone")));
		}else if(action == -2){
			ToastUtil2.show(this, getString(ResourceUtil.getStringId(this, "independence_ns_find_pwd_param_error")));
		}else if(action == -1){
			ToastUtil2.show(this, getString(ResourceUtil.getStringId(this, "independence_ns_your_send_code_error")));
		}
	}
	
	
	
	@Override
	public void receiveUserUnBandPhone(int action, String msg) {
		if (action == 0) {
			ToastUtil2.show(this, getString(ResourceUtil.getStringId(this, "independence_ns_unband_success_tip")));
			Bundle bundle =new Bundle();
			bundle.putString("status", "usercenter");
			Utils.startActivity(this, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
		}else if(action == -11){
			ToastUtil2.show(this, getString(ResourceUtil.getStringId(this, "independence_ns_your_account_unbind_phone")));
		}else if(action == -2){
			ToastUtil2.show(this, getString(ResourceUtil.getStringId(this, "independence_ns_find_pwd_param_error")));
		}else if(action == -1){
			ToastUtil2.show(this, getString(ResourceUtil.getStringId(this, "independence_ns_your_send_code_error")));
		}else{
			ToastUtil2.show(this, getString(ResourceUtil.getStringId(this, "independence_ns_request_time_out_tip")));
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == ResourceUtil.getId(this,"ib_center_back")) {
			UserCenterUnbandPhoneActivity.this.finish();
		}else if(v.getId() == ResourceUtil.getId(this,"tv_unband_get_code")){
			
			presenter.userUnBandPhoneGetCode(this, SdkConfig.token);
			
		}else if(v.getId() == ResourceUtil.getId(this,"usercenter_unband_commit")){
			// onFinish is called by hand because cancel alone does not run it, and the button must
			// be re-enabled and relabelled.
			if (countDownTimer != null) {
				countDownTimer.onFinish();
				countDownTimer.cancel();
			}
			presenter.userUnBandPhone(this, SdkConfig.token, codeInput.getEditableText().toString());
		}
	}
	
	
	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.onFinish();
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * These must stay declared above countDownTimer: field initializers run in order, so if moved
	 * below they would still be 0 when the timer is built.
	 */
	private long millisInFuture = 60000;
	private long countDownInterval = 1000;
	
	/**
	 * Created with the activity, so the same instance is restarted on each successful code
	 * request.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(millisInFuture,countDownInterval) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			try {
				if (getCodeButton != null) {
					// Whole seconds by integer division, e.g. 59400 ms left shows as 59s after the
					// prefix.
					getCodeButton.setText(getString(ResourceUtil.getStringId(UserCenterUnbandPhoneActivity.this,"independence_ns_get_code_time"))+millisUntilFinished / 1000 +"s");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFinish() {
			try {	
				if (getCodeButton != null) {
					getCodeButton.setEnabled(true);
					// The int overload of setText resolves the string resource id, unlike the
					// concatenation in onTick.
					getCodeButton.setText(ResourceUtil.getStringId(UserCenterUnbandPhoneActivity.this,"independence_ns_get_code"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	//验证码
	private EditText codeInput;
	private TextView commitButton;
	private TextView phoneNumberView;
	private TextView accountNumberView;
	private TextView getCodeButton;
}
