/*
 * Last step of phone registration. It shows the phone passed in the arguments, takes a password,
 * and sends phone, token and password to the presenter. On success it saves the returned name and
 * sealed password to preferences and inserts a row into the local user table. It then moves to the
 * second-level login screen. A -4 reply shows the server text and -99 shows a generic failure.
 */
package galletec.syvonix.register;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import app.syvonix.util.LogUtil;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SqlHelper;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.PwdCipher;
import galletec.syvonix.util.widget.ColorButton;
import galletec.syvonix.SecondUi.FragmentHelper;
import galletec.syvonix.base.BaseFragment;

public class SetPwdFragment extends BaseFragment<PhoneSetPwdView, PhoneSetPwdPresenter> implements View.OnClickListener, PhoneSetPwdView {
	/** 完成按钮 */
	private ColorButton confirmButton;
	private EditText pwdInput;
	private String password;
	private TextView phoneTextView;// 显示我的手机号
	/**
	 * Starts empty; getString returns null if the "phone" key is missing.
	 */
	private String phone = "";// 传过来的手机号
	private ImageView showPwdButton;
	/**
	 * Starts false, so the first tap shows the password in plain text.
	 */
	private boolean pwdVisible = false;
	/**
	 * Set from the body of PhoneRegisterFragment's success reply.
	 */
	private String token;// 手机注册后传过来的token

	@Override
	protected PhoneSetPwdPresenter createPresenter() {
		return new PhoneSetPwdPresenter();
	}

	@Override
	protected int getLayoutId() {
		return ResourceUtil.getLayoutId(getActivity(), "independence_ns_login_fragment_set_pwd");
	}

	@Override
	protected void initViews(View parent, Bundle savedInstanceState) {
		isShowHead(false);
		confirmButton = (ColorButton) parent.findViewById(ResourceUtil.getId(getActivity(), "bt_enter_center"));
		confirmButton.setOnClickListener(this);
		pwdInput = (EditText) parent.findViewById(ResourceUtil.getId(getActivity(), "et_input_pwd"));
		// 获取传过来的手机号
		if (getArguments() != null) {
			phone = getArguments().getString("phone");
			token = getArguments().getString("token");
		}
		phoneTextView = (TextView) parent.findViewById(ResourceUtil.getId(getActivity(), "tv_phone_no"));
		// Shows the phone exactly as PhoneRegisterFragment read it from its input.
		phoneTextView.setText(phone);
		showPwdButton = (ImageView) parent.findViewById(ResourceUtil.getId(getActivity(), "iv_show_pwd"));
		showPwdButton.setOnClickListener(this);
	}

	@Override
	public void receiveUserPhoneSetPwd(int code, String result) {
		try {
			LogUtil.i("receiveUserPhoneSetPwd==code==" + code + "===response==" + result);

			// Only "uname" is read from a successful reply; if it is absent, JSONException leads
			// to the failure toast.
			if (code == 0) {

				JSONObject obj = new JSONObject(result);
				String uname = obj.getString("uname");

				SharedPreferences pre = getActivity().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pre.edit();
				editor.putString("username", uname);
				editor.putString("password", PwdCipher.seal(password));
				editor.commit();

				// One timestamp fills both time and restime.
				String loginTime = System.currentTimeMillis() + "";
				// 转义单引号，防止SQL注入
				String safeName = uname.replace("'", "''");
				// String.valueOf turns a null password into "null"; onClick sets it before each
				// request.
				String safePassword = PwdCipher.seal(String.valueOf(password)).replace("'", "''");
				SqlHelper db = new SqlHelper(getActivity());
				// Columns in order: name, pwd, time, restime and logincount, which starts at 0.
				db.excuteSql("insert into user(name,pwd,time,restime,logincount) values(" + "'" + safeName + "'," + "'" + safePassword + "'," + "'" + loginTime + "'," + "'" + loginTime + "',0)");
				// 设置密码成功后进入二级登录页面
				FragmentHelper.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "independence_ns_login_ui_second"));
			} else if (code == -4) {
				// Codes other than 0, -4 and -99 show nothing.
				ToastUtil2.show(getActivity(), result);
			} else if (code == -99) {
				ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_register_fail_tip")));
			}
		} catch (JSONException e) {
			ToastUtil2.show(getActivity(), "注册失败！error=" + e.toString());
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(getActivity(), "bt_enter_center")) {// 点击完成按钮
			password = pwdInput.getEditableText().toString();
			// The token is forwarded as received, with the phone from the arguments.
			presenter.userPhoneSetPwd(getActivity(), phone, token, password);
		} else if (v.getId() == ResourceUtil.getId(getActivity(), "iv_show_pwd")) {// 显示密码
			if (!pwdVisible) {
				pwdVisible = true;
				pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				showPwdButton.setImageResource(ResourceUtil.getDrawableId(getActivity(), "independence_ns_show_pwd"));
			} else {
				pwdVisible = false;
				pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				showPwdButton.setImageResource(ResourceUtil.getDrawableId(getActivity(), "independence_ns_hide_pwd"));
			}
		}
	}

}
