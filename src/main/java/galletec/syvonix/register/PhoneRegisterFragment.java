/*
 * Phone-number registration screen. The get-code button asks the presenter for an SMS code, and a
 * success reply disables that button behind a 60-second countdown. Submitting sends the phone and
 * code, is allowed only with the terms box checked, and stops the countdown first. On success the
 * returned token and the phone go in a Bundle to the set-password screen. The agreement text opens
 * the terms screen, tagged so it can return here, and the timer is also stopped when the view or
 * fragment is destroyed.
 */
package galletec.syvonix.register;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.syvonix.util.LogUtil;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.ToastUtil2;
import galletec.syvonix.util.widget.ColorButton;
import galletec.syvonix.SecondUi.FragmentHelper;
import galletec.syvonix.base.BaseFragment;

public class PhoneRegisterFragment extends BaseFragment<RegisterView, RegisterPresenter> implements View.OnClickListener, RegisterView {
	/**
	 * Sent as "type" to the terms screen, which compares it against the literal
	 * "PhoneRegisterFragment", so both must stay equal.
	 */
	public static String FRAGMENT_TAG = "PhoneRegisterFragment";
	/** 进入登录按钮 */
	private Button enterLoginButton;
	/** 获取验证码 按钮 */
	private ColorButton getCodeButton;
	/** 跳转到设置密码 界面按钮 */
	private ColorButton gotoSetPwdButton;
	/** 输入账号框 */
	private EditText accountInput;
	/** 输入验证码 */
	private EditText codeInput;
	/**
	 * Token holds the body of a successful phone-registration reply, passed on to the set-password
	 * screen.
	 */
	private String phone;
	private String token;
	private CheckBox agreeCheckBox;
	private TextView tvAgree;
	// 计时时长
	private long totalMillis = 60 * 1000;
	// 计时间隔
	private long intervalMillis = 1000;

	/**
	 * Field initializers run in textual order, so totalMillis (60000) and intervalMillis (1000)
	 * are already set here; declaring the timer above them would build it with zeros.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(totalMillis, intervalMillis) {
		@Override
		public void onTick(long millisUntilFinished) {
			try {
				if (getCodeButton != null) {
					// Shows the label plus whole seconds left by integer division, e.g. 59400 ms
					// gives "59s". The try guards against getActivity() being null after detach.
					getCodeButton.setText(getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_get_code_time")) + millisUntilFinished / 1000 + "s");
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
					// setText with a string resource id restores the normal get-code label.
					getCodeButton.setText(ResourceUtil.getStringId(getActivity(), "independence_ns_get_code"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected RegisterPresenter createPresenter() {
		return new RegisterPresenter();
	}

	@Override
	protected int getLayoutId() {
		return ResourceUtil.getLayoutId(getActivity(), "independence_ns_login_fragment_register_phone");
	}

	@Override
	protected void initViews(View parent, Bundle savedInstanceState) {
		isShowHead(false);
		enterLoginButton = (Button) parent.findViewById(ResourceUtil.getId(getActivity(), "bt_enter_login"));
		gotoSetPwdButton = (ColorButton) parent.findViewById(ResourceUtil.getId(getActivity(), "bt_goto_setpwd"));
		getCodeButton = (ColorButton) parent.findViewById(ResourceUtil.getId(getActivity(), "bt_getcode"));
		accountInput = (EditText) parent.findViewById(ResourceUtil.getId(getActivity(), "et_input_account"));
		codeInput = (EditText) parent.findViewById(ResourceUtil.getId(getActivity(), "et_input_code"));
		enterLoginButton.setOnClickListener(this);
		gotoSetPwdButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		tvAgree = (TextView)parent.findViewById(ResourceUtil.getId(getActivity(), "tv_agree"));
		tvAgree.setOnClickListener(this);
		agreeCheckBox = (CheckBox)parent.findViewById(ResourceUtil.getId(getActivity(), "checkbox"));
		// No spans are added, so the shown text is unchanged.
		String tip = tvAgree.getText().toString();
		SpannableStringBuilder style = new SpannableStringBuilder(tip);
		tvAgree.setText(style);
	}


	@Override
	public void receiveUserGetRegistCode(int code, String result) {
		LogUtil.i("receiveUserGetRegistCode==code==" + code + "===response==" + result);
		// 0 starts the countdown, -4 shows the server text as is, and any other code shows a
		// generic failure.
		if (code == 0) {
			getCodeButton.setEnabled(false);// 设置按钮为不可点击
			// Shows "60s" at once, before the first tick arrives.
			getCodeButton.setText("60s");
			countDownTimer.start();
		} else if (code == -4) {
			ToastUtil2.show(getActivity(), result);
		} else {
			ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_get_phone_code_fail")));
		}
	}

	@Override
	public void receiveUserPhoneRegist(int code, String result) {

		// On 0 the body is the token. The Bundle keys "phone" and "token" are the ones
		// SetPwdFragment reads; -7 and -8 map to already-bound messages.
		if (code == 0) {
			token = result;
			Bundle bundle = new Bundle();
			bundle.putString("phone", accountInput.getText().toString());
			bundle.putString("token", token);
			FragmentHelper.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "independence_ns_login_fragment_set_pwd"), bundle);
		} else if (code == -7) {
			ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_phone_has_band")));
		} else if (code == -8) {
			ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_account_has_band")));
		} else {
			ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_input_phone_code_fail")));
		}
	}

	/**
	 * These RegisterView callbacks are not used by this screen.
	 */
	@Override
	public void receiveUserPhoneSetPwd(int code, String result) {
	}

	@Override
	public void receiveUserLogin(int code, String result) {
	}
	@Override
	public void onClick(View v) {
		// Each branch compares the clicked id with an id resolved by name at click time.
		if (v.getId() == ResourceUtil.getId(getActivity(), "bt_enter_login")) {// 进入登录
			FragmentHelper.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "independence_ns_login_ui_second"));
		}else if(v.getId() == ResourceUtil.getId(getActivity(), "tv_agree")){
			Bundle bundle = new Bundle();
			bundle.putString("type", FRAGMENT_TAG);
			FragmentHelper.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "independence_ns_login_fragment_register_item"), bundle);
		}
		else if (v.getId() == ResourceUtil.getId(getActivity(), "bt_getcode")) {// 获取验证码
			// Sends the phone field as typed; only submit is gated by the terms box.
			presenter.userGetRegistCode(getActivity(), accountInput.getEditableText().toString());
		} else if (v.getId() == ResourceUtil.getId(getActivity(), "bt_goto_setpwd")) {// 跳转到设置密码
			// Checked before anything else, so an unticked box leaves the countdown running and
			// sends nothing.
			if (!agreeCheckBox.isChecked()) {
				ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_should_agree_regist_terms")));
				return;
			}
			// Calling onFinish by hand re-enables the button and restores its label, and cancel
			// then stops further ticks.
			if (countDownTimer != null) {
				countDownTimer.onFinish();// 手动结束倒计时
				countDownTimer.cancel(); // 手动结束倒计时
			}
			phone = accountInput.getEditableText().toString();
			presenter.userPhoneRegist(getActivity(), phone, codeInput.getEditableText().toString());
		}
	}

	@Override
	public void onDestroyView() {
		// Stops ticks so they no longer update the button after the view is gone.
		if (countDownTimer != null) {
			countDownTimer.onFinish();// 手动结束倒计时
			countDownTimer.cancel(); // 手动结束倒计时
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Repeats the stop for the case where the fragment is destroyed.
		if (countDownTimer != null) {
			countDownTimer.onFinish();// 手动结束倒计时
			countDownTimer.cancel(); // 手动结束倒计时
		}
		super.onDestroy();
	}
}
