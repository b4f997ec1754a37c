/*
 * Confirmation screen for removing the email bound to the current account. init fills the views
 * from SdkConfig and sets the title, the commit button sends SdkConfig.token to the presenter, and
 * receiveUserUnBandEmail reopens the user center when the presenter reports 0.
 */
package galletec.syvonix.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import galletec.syvonix.base.BaseActivity;
import app.syvonix.usercenter.UnBandEmailView;
import app.syvonix.usercenter.UserUnBandEmailPresenter;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.Utils;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.ToastUtil2;

public class UserCenterUnbandEmailActivity extends BaseActivity<UnBandEmailView,UserUnBandEmailPresenter>
      implements View.OnClickListener,UnBandEmailView{

	

	/**
	 * Holds the bound email address from SdkConfig.mail, not a phone number.
	 */
	private TextView phoneNumberView;
	private TextView accountNumberView;

	private TextView commitButton;

	@Override
	protected int getLayoutId() {
		return ResourceUtil.getLayoutId(this, "independence_ns_user_unbind_email");
	}
	@Override
	protected UserUnBandEmailPresenter createPresenter() {
		return new UserUnBandEmailPresenter();
	}
	@Override
	protected void init() {
		baseSetContentView(null);
		getRightButton().setVisibility(View.INVISIBLE);
		
		phoneNumberView = (TextView) findViewById(ResourceUtil.getId(this,"tv_unband_phone_number"));
		accountNumberView = (TextView) findViewById(ResourceUtil.getId(this,"tv_unband_account_number"));
		
		commitButton = (TextView) findViewById(ResourceUtil.getId(this,"usercenter_unband_email_commit"));
		
		phoneNumberView.setText(SdkConfig.mail);
		// The account number is a localized label followed directly by SdkConfig.userName, with no
		// separator added here.
		accountNumberView.setText(getString(ResourceUtil.getStringId(this, "independence_ns_your_account_number"))+SdkConfig.userName);
		
		commitButton.setOnClickListener(this);
		getTitleView().setText(getString(ResourceUtil.getStringId(this, "independence_ns_sure_unband_email")));
	}
	
	
	@Override
	public void receiveUserUnBandEmail(int action, String msg) {
		// Only code 0 is handled; any other code leaves the screen as it is with no message.
		if (action == 0) {
			ToastUtil2.show(this, getString(ResourceUtil.getStringId(this, "independence_ns_unband_email_tip_safe_hint")));
			Bundle bundle =new Bundle();
			bundle.putString("status", "usercenter");
			// CLEAR_TOP returns to an existing UserCenterActivity, with status usercenter in the
			// extras, instead of stacking a new one.
			Utils.startActivity(this, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == ResourceUtil.getId(this,"ib_center_back")) {
			UserCenterUnbandEmailActivity.this.finish();
		}else if(v.getId() == ResourceUtil.getId(this,"usercenter_unband_email_commit")){
			presenter.userUnBandEmail(this, SdkConfig.token);
		}
	}
}
