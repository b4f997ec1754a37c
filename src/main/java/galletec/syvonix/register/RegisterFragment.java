/*
 * Account-name registration screen. Creating the views asks the presenter for a suggested name,
 * which fills the account field and a random password. Submit, gated by the terms box, keeps the
 * typed password and calls userRegist. On success the reply fills SdkConfig and an under-age check
 * runs. Its callback reports the login to the SDK, saves the name and sealed password, tries a
 * screenshot, toasts and finishes the activity. On -4 or -99 the account field gets a fresh random
 * name.
 */
package galletec.syvonix.register;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.syvonix.util.LogUtil;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.ScreenShot;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;
import app.syvonix.util.PwdCipher;
import galletec.syvonix.util.widget.ColorButton;
import galletec.syvonix.SecondUi.FragmentHelper;
import galletec.syvonix.base.BaseFragment;
import galletec.syvonix.login.LoginResult;
import galletec.syvonix.sdk.SDKEntry;
import galletec.syvonix.underage.LoginLimitListener;
import galletec.syvonix.underage.UnderAgeManager;

public class RegisterFragment extends BaseFragment<AccountRegistView, AccountRegistPresenter> implements View.OnClickListener, AccountRegistView {
	/**
	 * The terms screen sends any "type" other than "PhoneRegisterFragment" back here.
	 */
	public static String FRAGMENT_TAG = "RegisterFragment";
	/** 进入中心按钮 */
	private Button enterCenterButton;
	/** 手机号注册 */
	private ColorButton phoneRegisterButton;
	/** 账号名 */
	private EditText accountInput;
	/** 密码框 */
	private EditText pwdInput;
	/** 清空账号按钮 */
	private ImageView cleanTextButton;
	/** 显示密码 */
	private ImageView showPwdButton;
	/**
	 * Toggled by show_pwd_btn; starting true means the first tap switches to masked input.
	 */
	private boolean pwdVisible = true;// 密码是否明文显示
	/**
	 * Kept from submit because the success handler passes it to the login callback and saves it.
	 */
	private String password;
	/** 注册完成按钮 */
	private ColorButton regCompleteButton;
	private UnderAgeManager underAgeChecker;
	private TextView tvAgree;
	public CheckBox agreeCheckBox;

	@Override
	protected int getLayoutId() {
		return ResourceUtil.getLayoutId(getActivity(), "independence_ns_login_fragment_register");
	}

	@Override
	protected AccountRegistPresenter createPresenter() {
		return new AccountRegistPresenter();
	}

	@Override
	protected void initViews(View parent, Bundle savedInstanceState) {
		isShowHead(false);
		enterCenterButton = (Button) parent.findViewById(ResourceUtil.getId(getActivity(), "bt_enter_center"));
		phoneRegisterButton = (ColorButton) parent.findViewById(ResourceUtil.getId(getActivity(), "bt_phone_register"));
		regCompleteButton = (ColorButton) parent.findViewById(ResourceUtil.getId(getActivity(), "reg_compete_btn"));
		pwdInput = (EditText) parent.findViewById(ResourceUtil.getId(getActivity(), "et_input_pwd"));
		accountInput = (EditText) parent.findViewById(ResourceUtil.getId(getActivity(), "et_input_account"));
		showPwdButton = (ImageView) parent.findViewById(ResourceUtil.getId(getActivity(), "show_pwd_btn"));
		cleanTextButton = (ImageView) parent.findViewById(ResourceUtil.getId(getActivity(), "iv_clean_text"));
		enterCenterButton.setOnClickListener(this);
		phoneRegisterButton.setOnClickListener(this);
		regCompleteButton.setOnClickListener(this);
		showPwdButton.setOnClickListener(this);
		cleanTextButton.setOnClickListener(this);
		tvAgree = (TextView) parent.findViewById(ResourceUtil.getId(getActivity(), "tv_agree"));
		tvAgree.setOnClickListener(this);
		agreeCheckBox = (CheckBox) parent.findViewById(ResourceUtil.getId(getActivity(), "checkbox"));
		String tip = tvAgree.getText().toString();
		SpannableStringBuilder style = new SpannableStringBuilder(tip);
		tvAgree.setText(style);
		// Fired each time the views are built, so returning to this screen fetches a new
		// suggestion.
		presenter.userGetRandomRegistAccount(getActivity());

		// Requires the view context to be an Activity; any other context throws ClassCastException
		// on the cast.
		underAgeChecker = new UnderAgeManager((Activity) getViewContext());
	}

	@Override
	public void receiveUserRegist(int code, String result) {
		try {
			LogUtil.i("receiveUserRegist==code==" + code + "===response==" + result);
			// uid, tokenid, uname and brn_time are required; a missing one throws JSONException,
			// which lands in the failure toast.
			if (code == 0) {
				JSONObject obj = new JSONObject(result);
				final String uid = obj.getString("uid");
				// The timestamp is client time when the reply arrives.
				final String timestamp = System.currentTimeMillis() + "";
				final String tokenId = obj.getString("tokenid");
				final String uname = obj.getString("uname");
				// optString yields an empty string when "realname" is absent.
				SdkConfig.realName = obj.optString("realname");
				SdkConfig.userName = uname;
				SdkConfig.uid = uid;
				SdkConfig.token = tokenId;
				SdkConfig.brnTime = obj.getInt("brn_time");
				// The login report, saving and finish all wait for this listener; isNeedLoginLimit
				// is not read.
				underAgeChecker.requestShowUnderAgeView(SdkConfig.uid, new LoginLimitListener() {
					@Override
					public void isLoginLimit(boolean isNeedLoginLimit) {
						LoginResult result = new LoginResult(uid, timestamp, tokenId, uname);
						// code is always 0 here, since this branch runs only on success.
						SDKEntry.getSdkInstance().getCallBack().onLoginCallback(code, result, password);
						SDKEntry.getSdkInstance().logined = true;
						SharedPreferences pre = getActivity().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = pre.edit();
						editor.putString("username", uname);
						// Same preference file and keys as SetPwdFragment, with the password
						// passed through PwdCipher.seal.
						editor.putString("password", PwdCipher.seal(password));
						editor.commit();
						// The result of ScreenShot.shot picks which success message is shown.
						if (ScreenShot.shot(getActivity())) {
							ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_regist_suc_screen")));
						} else {
							ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_regist_suc")));
						}
						// Finishing the activity closes the login UI after registration.
						getActivity().finish();
					}
				}, true);
			} else if (code == -4) {
				// "USER_EXISTS" gets a localized message; other -4 bodies are shown raw.
				if (result.equals("USER_EXISTS")) {
					ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_user_existed")));
				} else {
					ToastUtil2.show(getActivity(), result.toString());
				}
				// Proposes "n" plus Utils.getRandomInt(7) as a new name. Codes other than 0, -4
				// and -99 show nothing.
				accountInput.setText("n" + Utils.getRandomInt(7));
			} else if (code == -99) {
				ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_register_fail_tip")));
				accountInput.setText("n" + Utils.getRandomInt(7));
			}
		} catch (JSONException e) {
			// The exception text is appended to the toast.
			Toast.makeText(getActivity(), "注册失败！" + e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	@Override
	public void receiveUserGetRandomRegistAccount(int code, String result) {
		try {
			// The result code is not checked; a non-JSON body is only logged, and a missing
			// "uname" empties the field.
			JSONObject obj = new JSONObject(result);
			accountInput.setText(obj.optString("uname"));
			pwdInput.setText(Utils.getRandomInt(7));
		} catch (JSONException e) {
			LogUtil.e("Constant.INIT_FAILED : " + e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(getActivity(), "bt_enter_center")) {// 进入中心
			FragmentHelper.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "independence_ns_login_ui_second"));
		} else if (v.getId() == ResourceUtil.getId(getActivity(), "bt_phone_register")) {// 手机号注册
			FragmentHelper.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "independence_ns_login_fragment_register_phone"));
		} else if (v.getId() == ResourceUtil.getId(getActivity(), "iv_clean_text")) {// 清空账号
			accountInput.setText("");
		} else if (v.getId() == ResourceUtil.getId(getActivity(), "show_pwd_btn")) {// 显示密码
			// Switches between plain and masked text and swaps the icon to match.
			if (!pwdVisible) {
				pwdVisible = true;
				pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				showPwdButton.setImageResource(ResourceUtil.getDrawableId(getActivity(), "independence_ns_show_pwd"));
			} else {
				pwdVisible = false;
				pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				showPwdButton.setImageResource(ResourceUtil.getDrawableId(getActivity(), "independence_ns_hide_pwd"));
			}
		} else if (v.getId() == ResourceUtil.getId(getActivity(), "tv_agree")) {
			Bundle bundle = new Bundle();
			bundle.putString("type", FRAGMENT_TAG);
			FragmentHelper.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "independence_ns_login_fragment_register_item"), bundle);
		} else if (v.getId() == ResourceUtil.getId(getActivity(), "reg_compete_btn")) {// 完成注册
			if (!agreeCheckBox.isChecked()) {
				ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_should_agree_regist_terms")));
				return;
			}
			// Saved before the call so receiveUserRegist can use the same password.
			password = pwdInput.getEditableText().toString();
			presenter.userRegist(getActivity(), accountInput.getEditableText().toString(), password);
		}
	}
}
