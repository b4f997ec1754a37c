/*
 * Screen for changing the signed-in account's password. init shows the account name from SdkConfig
 * and wires the commit button, onClick hands the three typed fields to the presenter, and the
 * presenter answers through receiveUserModifyPwd. The account name and new password are saved in
 * fields at click time, so the success branch stores exactly what was sent. On success the sealed
 * new password is written to shared preferences and to the local user table, and then the user
 * center is reopened.
 */
package galletec.syvonix.usercenter.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import galletec.syvonix.base.BaseActivity;
import app.syvonix.usercenter.ModifyPwdView2;
import app.syvonix.usercenter.UserModifyPwdPresenter;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SqlHelper;
import app.syvonix.util.Utils;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.PwdCipher;

public class UserCenterModifyPwdActivity extends BaseActivity<ModifyPwdView2,UserModifyPwdPresenter>
		implements View.OnClickListener,ModifyPwdView2{

	private EditText oldPwdInput;
	private EditText newPwdInput;
	private EditText confirmPwdInput;
	
	private TextView commitButton;
	private TextView accountNumberView;
	
	/**
	 * Both are set only in onClick, and receiveUserModifyPwd reads them, so it relies on a commit
	 * click having happened first.
	 */
	private String accountName;
	private String newPassword;

	
	@Override
	protected int getLayoutId() {
		return ResourceUtil.getLayoutId(this, "independence_ns_user_modify_pwd");
	}
	@Override
	protected UserModifyPwdPresenter createPresenter() {
		return new UserModifyPwdPresenter();
	}
	@Override
	protected void init() {
		getRightButton().setVisibility(View.INVISIBLE);
		getTitleView().setText(getString(ResourceUtil.getStringId(this, "independence_ns_modify_pwd_ing")));
		baseSetContentView(null);
		
		oldPwdInput = (EditText) findViewById(ResourceUtil.getId(this,"et_pwd_input"));
		newPwdInput =(EditText)findViewById(ResourceUtil.getId(this,"et_new_pwd_input"));
		confirmPwdInput =(EditText)findViewById(ResourceUtil.getId(this,"et_confirm_new_pwd_input"));
		commitButton =(TextView)findViewById(ResourceUtil.getId(this,"iv_usercenter_commit"));
		accountNumberView =(TextView)findViewById(ResourceUtil.getId(this,"tv_account_number"));
		accountNumberView.setText(SdkConfig.userName);
		
		commitButton.setOnClickListener(this);
		
	}
	
	
	@Override
	public void receiveUserModifyPwd(int action,String msg) {
		// Only 0 counts as success; -1, -2 and -9 each map to a toast, and any other code is
		// ignored.
		if (action == 0) {
			ToastUtil2.show(this,getString(ResourceUtil.getStringId(this, "independence_ns_modify_pwd_success")));
			
			// commit writes synchronously, before the SQL update and navigation below.
			SharedPreferences.Editor editor = getSharedPreferences("deepsea_self",MODE_PRIVATE).edit();
			editor.putString("password", PwdCipher.seal(newPassword));
			editor.commit();
			
			
			SqlHelper helper = new SqlHelper(this);
			// The time column gets the current epoch milliseconds, and the sealed password and the
			// name pass through escapeSql because they are spliced into quoted literals.
			String sql = "update user set time = '"+ System.currentTimeMillis() +"',pwd = '"+escapeSql(PwdCipher.seal(newPassword))+"' where name = '"+escapeSql(accountName)+"'";
			helper.excuteSql(sql);
			
			Bundle bundle =new Bundle();
			bundle.putString("status", "usercenter");
			// CLEAR_TOP with status usercenter brings back an existing UserCenterActivity and
			// drops this screen above it.
			Utils.startActivity(this, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);

		}else if(action == -1){
			ToastUtil2.show(this,getString(ResourceUtil.getStringId(this, "independence_ns_modify_pwd_fail")));
		}else if(action == -2){
			ToastUtil2.show(this,getString(ResourceUtil.getStringId(this, "independence_ns_http_param_error")));
		}else if(action == -9){
			ToastUtil2.show(this,getString(ResourceUtil.getStringId(this, "independence_ns_input_wrong_pwd")));
		}
	}

	// 转义单引号，避免拼接进 SQL 字符串时被截断
	private static String escapeSql(String value) {
		// Each single quote is doubled, e.g. a'b becomes a''b, which SQL reads back as a'b; null
		// passes through as null.
		return value == null ? null : value.replace("'", "''");
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == ResourceUtil.getId(this,"ib_center_back")) {
			UserCenterModifyPwdActivity.this.finish();
		}else if(v.getId() == ResourceUtil.getId(this,"iv_usercenter_commit")){
			accountName = SdkConfig.userName;
			newPassword = newPwdInput.getEditableText().toString();
			presenter.userModifyPwd(this, accountName, 
					oldPwdInput.getEditableText().toString(),
					newPassword,
					confirmPwdInput.getEditableText().toString());
		}
	}
}
