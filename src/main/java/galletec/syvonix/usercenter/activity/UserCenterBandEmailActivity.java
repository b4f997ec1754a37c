/*
 * Binds an email address to the logged-in account. init sets the title, fills the content area
 * with a native form and shows the account name. The commit button sends the account name,
 * password and email to the presenter. receiveUserBandEmail then shows a dialog on success, whose
 * positive button returns to the user center, or a toast picked by the result code on failure.
 */
package galletec.syvonix.usercenter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import galletec.syvonix.base.BaseActivity;
import app.syvonix.usercenter.BandEmailView;
import app.syvonix.usercenter.UserBandEmailPresenter;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;

public class UserCenterBandEmailActivity extends BaseActivity<BandEmailView, UserBandEmailPresenter>
		implements View.OnClickListener, BandEmailView {

	private TextView accountEmailView;
	private TextView commitView;
	private EditText emailInput;
	private EditText pwdInput;

	@Override
	protected int getLayoutId() {
		return ResourceUtil.getLayoutId(this,
				"independence_ns_user_band_email");
	}
	
	@Override
	protected UserBandEmailPresenter createPresenter() {
		return new UserBandEmailPresenter();
	}

	@Override
	protected void init() {
		getRightButton().setVisibility(View.INVISIBLE);
		getTitleView().setText(
				getString(ResourceUtil.getStringId(this,
						"independence_ns_band_email")));
		baseSetContentView(null);

		accountEmailView = (TextView) findViewById(ResourceUtil.getId(this,
				"tv_band_account_email"));
		// The account shown is the stored user name, the same value sent as the account on commit.
		accountEmailView.setText(SdkConfig.userName);
		pwdInput = (EditText) findViewById(ResourceUtil.getId(this,
				"et_email_pwd_input"));
		emailInput = (EditText) findViewById(ResourceUtil.getId(this,
				"et_email_input"));
		commitView = (TextView) findViewById(ResourceUtil.getId(this,
				"iv_email_band_commit"));
		commitView.setOnClickListener(this);
	}

	// 绑定邮箱结果
	@Override
	public void receiveUserBandEmail(int result, String data) {
		if (result == 0) {
			BindTipDialog.Builder builder = new BindTipDialog.Builder(this);
			builder.setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					Bundle bundle = new Bundle();
					bundle.putString("status", "usercenter");
					// CLEAR_TOP brings an existing user center forward and closes the screens
					// above it, this one included, with status asking for the usercenter section.
					Utils.startActivity(UserCenterBandEmailActivity.this,
							UserCenterActivity.class, bundle,
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
			});
			builder.Create().show();
		} else {
			// Codes 1, -7, -8 and -9 each have their own message; any other non-zero code gets the
			// generic one.
			if(result==1){
				ToastUtil2.show(
						this,
						getString(ResourceUtil.getStringId(this,
								"independence_ns_band_email_fail_1")));
			}else if(result==-7){
				ToastUtil2.show(
						this,
						getString(ResourceUtil.getStringId(this,
								"independence_ns_band_email_fail_7")));
			}else if(result==-8){
				ToastUtil2.show(
						this,
						getString(ResourceUtil.getStringId(this,
								"independence_ns_band_email_fail_8")));
			}else if(result==-9){
				ToastUtil2.show(
						this,
						getString(ResourceUtil.getStringId(this,
								"independence_ns_band_email_fail_9")));
			}else{
				ToastUtil2.show(
						this,
						getString(ResourceUtil.getStringId(this,
								"independence_ns_band_email_fail_fu1")));
				
			}
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == ResourceUtil.getId(this, "ib_center_back")) {
			finish();
		} else if (id == ResourceUtil.getId(this, "iv_email_band_commit")) {
			// Password and email are sent exactly as typed, with no check here that they are
			// non-empty.
			presenter.userBandEmail(this,
					SdkConfig.userName,
					pwdInput.getEditableText().toString(), emailInput
							.getEditableText().toString());
		}
	}

}
