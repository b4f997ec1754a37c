/*
 * Shows a registration dialog prefilled with a server-suggested account name and a random
 * password, and submits them through AccountRegistPresenter once the terms checkbox is ticked. On
 * a success code it stores the login state in SdkConfig and reports it to the SDK login callback.
 * It then saves the account in the local user table and in preferences, shows a toast and closes.
 * On failure codes it shows a toast and replaces the account name with a new random one. Buttons
 * switch to the login or phone registration dialogs, and the back key goes through the SDK exit
 * flow.
 */
package galletec.syvonix.register;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import galletec.syvonix.base.BaseDialog;
import galletec.syvonix.dialog2.DialogManager;
import galletec.syvonix.login.LoginResult;
import galletec.syvonix.login.SYLoginView;
import galletec.syvonix.sdk.SDKEntry;
import galletec.syvonix.sdk.callback.ExitCallback;
import galletec.syvonix.usercenter.dialog.LbContentView;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.ScreenShot;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.SqlHelper;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.LogUtil;
import app.syvonix.util.Utils;
import app.syvonix.util.PwdCipher;
import galletec.syvonix.util.widget.DialogHolder;
import galletec.syvonix.util.widget.DensityUtil;

public class SYRegistView extends BaseDialog<AccountRegistView, AccountRegistPresenter> implements View.OnClickListener,
		AccountRegistView {
	private Button backButton;
	private Button phoneRegButton;
	private Button competeButton;
	private EditText passwordEdit;
	private ImageView showPwdIcon;
	private EditText accountEdit;
	/**
	 * Starts true, so the first tap on the eye icon masks the password and later taps alternate.
	 */
	private boolean passwordVisible = true;
	private ImageView clearTextIcon;
	private TextView agreeTextView;
	private CheckBox agreeCheckBox;
	/**
	 * Password captured at submit time, later used for the login callback and the stored table
	 * row.
	 */
	private String password;
	public SYRegistView(Context context) {
		super(context, ResourceUtil.getStyleId(context, "independence_ns_dialog"));
	}
	@Override
	protected int getLayoutId() {
		return ResourceUtil.getLayoutId(getViewContext(), "independence_ns_sy_regist_dialog");
	}
	@Override
	protected AccountRegistPresenter createPresenter() {
		return new AccountRegistPresenter();
	}
	/**
	 * Positions the window, binds widgets and listeners, and applies config switches before
	 * requesting a random account, so the edit fields are bound before that request can be
	 * answered.
	 */
	@Override
	protected void convertView(DialogHolder holder) {
		// dialog gravity
		Window dialogWindow = holder.getWindow();
		dialogWindow.setGravity(Gravity.TOP);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display display = ((Activity) getViewContext()).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
		int orientation = getViewContext().getResources().getConfiguration().orientation;
		// The top offset is a share of screen height: a 1080-pixel-high landscape screen gives
		// 108, and a 1920-pixel portrait screen gives 384. Other orientations keep the window's
		// existing y.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			lp.y = (int) (display.getHeight() * 0.1);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
			lp.y = (int) (display.getHeight() * 0.2);
		}
		dialogWindow.setAttributes(lp);

		backButton = (Button) holder.getView(ResourceUtil.getId(getViewContext(), "reg_back_btn"));
		phoneRegButton = (Button) holder.getView(ResourceUtil.getId(getViewContext(), "phone_reg_btn"));
		competeButton = (Button) holder.getView(ResourceUtil.getId(getViewContext(), "reg_compete_btn"));
		passwordEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), "reg_pwd_edit"));
		accountEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), "et_input_account"));
		showPwdIcon = (ImageView) holder.getView(ResourceUtil.getId(getViewContext(), "show_pwd_btn"));
		clearTextIcon = (ImageView) holder.getView(ResourceUtil.getId(getViewContext(), "iv_clean_text"));

		if (!SdkConfig.userProEnabled) {
			holder.setInVisible(ResourceUtil.getId(getViewContext(), "rl_register_agree"));
		}
		holder.setInVisible(ResourceUtil.getId(getViewContext(), "iv_logo"));
		// Without phone registration the phone button is removed and the back button is widened to
		// 280 dp.
		if (!SdkConfig.phoneRegister) {
			RelativeLayout.LayoutParams bParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
			bParams.width = DensityUtil.dip2px(getViewContext(), 280.0F);
			backButton.setLayoutParams(bParams);
			phoneRegButton.setVisibility(View.GONE);
		}
		backButton.setOnClickListener(this);
		phoneRegButton.setOnClickListener(this);
		competeButton.setOnClickListener(this);
		showPwdIcon.setOnClickListener(this);
		clearTextIcon.setOnClickListener(this);

		agreeTextView = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "tv_agree"));
		agreeTextView.setOnClickListener(this);
		agreeCheckBox = (CheckBox) holder.getView(ResourceUtil.getId(getViewContext(), "checkbox"));
		String agreeText = agreeTextView.getText().toString();
		SpannableString spannableString = new SpannableString(agreeText);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#2585f3"));
		// The color starts at index 2, so the first two characters keep their normal color and the
		// rest turn blue.
		spannableString.setSpan(foregroundColorSpan, 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreeTextView.setText(spannableString);

		// The response arrives in receiveUserGetRandomRegistAccount, which fills both edit fields.
		presenter.userGetRandomRegistAccount(getViewContext());

		setCancelable(false);
		setCanceledOnTouchOutside(false);
		// Back is consumed only on key-up. The dialog closes and the process exits only if the SDK
		// exit callback reports true, and key-down falls through unhandled.
		setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					SDKEntry.getSdkInstance().exitGame((Activity) getViewContext(), new ExitCallback() {
						@Override
						public void onExit(boolean isExit) {
							if (isExit) {
								SYRegistView.this.dismissDiglogView();
								System.exit(0);
							}
						}
					});
					return true;
				}
				return false;
			}
		});
	}
	@Override
	public void receiveUserRegist(int code, String data) {
		try {
			LogUtil.i("receiveUserRegist==code==" + code + "===response==" + data);
			// Success requires uid, tokenid, uname and brn_time; a missing one throws into the
			// catch, which shows a failure toast with the exception text.
			if (code == 0) {
				JSONObject object = new JSONObject(data);
				String uid = object.getString("uid");
				String timestamp = "" + System.currentTimeMillis();
				String token = object.getString("tokenid");
				String uname = object.getString("uname");
				// realname is optional and becomes an empty string when absent.
				SdkConfig.realName = object.optString("realname");
				SdkConfig.userName = uname;
				SdkConfig.uid = uid;
				SdkConfig.token = token;
				SdkConfig.brnTime = object.getInt("brn_time");
				// A non-empty lbContent opens LbContentView in addition to finishing this dialog.
				if (!SdkConfig.lbContent.equals("")) {
					DialogManager.getInstance().startDialogView(getViewContext(), LbContentView.class);
				}
				LoginResult loginResult = new LoginResult(uid, timestamp, token, uname);
				SDKEntry.getSdkInstance().getCallBack().onLoginCallback(code, loginResult, password);

				SqlHelper sqlHelper = new SqlHelper(getViewContext());
				// single quotes are doubled so the values stay SQL string literals
				String deleteSql = "delete from user where name = '" + uname.replace("'", "''") + "'";
				String insertSql = "insert into user(name,pwd,time,realname) values('" + uname.replace("'", "''") + "','"
						+ PwdCipher.seal(String.valueOf(password)).replace("'", "''") + "','" + timestamp + "','-99')";
				// The user table is rewritten only when realname is "1". Deleting first keeps one
				// row per name, and the stored password is passed through PwdCipher.seal.
				if (SdkConfig.realName.equals("1")) {
					sqlHelper.excuteSql(deleteSql);
					sqlHelper.excuteSql(insertSql);
				}

				// logined is set after the table step, so it is raised whether or not the table
				// was written.
				SDKEntry.getSdkInstance().logined = true;
				SharedPreferences sharedPreferences = getViewContext().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("username", uname);
				// This reads the field's current text rather than the password captured at submit.
				// commit writes synchronously before the dialog closes.
				editor.putString("password", PwdCipher.seal(passwordEdit.getText().toString()));
				editor.putString("isPush", "true");

				editor.commit();
				// The success toast differs depending on whether ScreenShot.shotByDialog returns
				// true for this dialog.
				if (ScreenShot.shotByDialog(getViewContext(), getDialogView())) {
					ToastUtil2.show(
							getViewContext(),
							getViewContext().getString(
									ResourceUtil.getStringId(getViewContext(), "independence_ns_regist_suc_screen")));
				} else {
					ToastUtil2.show(getViewContext(),
							getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_regist_suc")));
				}
				dismissDiglogView();
			} else if (code == -4) {
				if (data.equals("USER_EXISTS")) {
					ToastUtil2.show(getViewContext(),
							getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_user_existed")));
				} else {
					ToastUtil2.show(getViewContext(), data.toString());
				}
				accountEdit.setText("n" + Utils.getRandomInt(7));
			} else if (code == -99) {
				ToastUtil2.show(
						getViewContext(),
						getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_register_fail_tip")));
				accountEdit.setText("n" + Utils.getRandomInt(7));
			}
		} catch (JSONException e) {
			Toast.makeText(getViewContext(), "注册失败！" + e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	/**
	 * The result code is not checked. A missing uname yields an empty field, and unparsable text
	 * is only logged, leaving both fields as they were.
	 */
	@Override
	public void receiveUserGetRandomRegistAccount(int code, String response) {
		try {
			JSONObject object = new JSONObject(response);
			accountEdit.setText(object.optString("uname"));
			passwordEdit.setText(Utils.getRandomInt(7));// 设置随机密码
		} catch (JSONException e) {
			LogUtil.e("Constant.INIT_FAILED : " + e.toString());
		}
	}
	@Override
	public void onClick(View v) {
		// Ids are resolved by resource name on each click and compared in turn; an unmatched id
		// does nothing.
		int btn_id = v.getId();
		if (btn_id == ResourceUtil.getId(getViewContext(), "reg_back_btn")) {
			DialogManager.getInstance().startDialogView(getViewContext(), SYLoginView.class);
			dismissDiglogView();
		} else if (btn_id == ResourceUtil.getId(getViewContext(), "phone_reg_btn")) {
			DialogManager.getInstance().startDialogView(getViewContext(), SYPhoneRegistView.class);
			dismissDiglogView();
		} else if (btn_id == ResourceUtil.getId(getViewContext(), "reg_compete_btn")) {
			// Registration is refused until the terms checkbox is ticked.
			if (!agreeCheckBox.isChecked()) {
				ToastUtil2.show(getViewContext(),
						getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_should_agree_regist_terms")));
				return;
			}
			password = passwordEdit.getEditableText().toString();
			presenter.userRegist(getViewContext(), accountEdit.getEditableText().toString(), password);
		} else if (btn_id == ResourceUtil.getId(getViewContext(), "tv_agree")) {
			// The terms dialog opens on top without dismissing this one, unlike the back and phone
			// buttons.
			DialogManager.getInstance().startDialogView(getViewContext(), RegisterTermsView.class);
		} else if (btn_id == ResourceUtil.getId(getViewContext(), "show_pwd_btn")) {
			if (!passwordVisible) {// 显示
				passwordVisible = true;
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				showPwdIcon.setImageResource(ResourceUtil.getDrawableId(getViewContext(), "independence_ns_show_pwd"));
			} else {// 隐藏
				passwordVisible = false;
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				showPwdIcon.setImageResource(ResourceUtil.getDrawableId(getViewContext(), "independence_ns_hide_pwd"));
			}
		} else if (btn_id == ResourceUtil.getId(getViewContext(), "iv_clean_text")) {
			// Only the account field is cleared; the password stays.
			accountEdit.setText("");
		}
	}
}
