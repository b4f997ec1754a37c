/*
 * Drives the phone and account flows for a RegisterView: requesting a registration pin, verifying
 * it, finishing phone registration with a password, and logging in by name and password. Each
 * entry point does nothing unless checkGameConfig passes. It validates its input and shows a toast
 * on failure, and otherwise encodes parameters with ParamEncoder and sends the matching UserApi
 * request with a progress message. onRequestResult then dispatches each response by its request
 * path to the RegisterView method for the same step.
 */
package galletec.syvonix.register;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import galletec.syvonix.base.BasePresenter;
import galletec.syvonix.login.UserApi;
import galletec.syvonix.login.UserApiImpl;
import app.syvonix.util.ParamEncoder;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;

public class RegisterPresenter extends BasePresenter<RegisterView> {
	private UserApi loginModel = new UserApiImpl();
	
	public void userGetRegistCode(final Context context, String phone) {
		if (checkGameConfig(context)) {
			if (Utils.isPhoneNumber(phone)) {
				// The pin request carries the game and channel ids, the phone and the "register"
				// action. Its trailing false flag matches the other registration requests, while
				// login passes true.
				String userGetRegistCode = ParamEncoder.getRegisterAndLoginParams(new String[] { SdkConfig.gameId, SdkConfig.channelId },
						new String[] { phone }, new String[] { "register" }, false);
				sendRequestWithLoading(loginModel.userGetRegistCode(userGetRegistCode),
						context.getString(ResourceUtil.getStringId(context, "independence_ns_get_phone_code")));
			} else {
				ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_input_your_number")));
			}
		}
	}
	
	public void userPhoneRegist(final Context context, String phone, String registCode) {
		if (checkGameConfig(context)) {
			if (!Utils.isPhoneNumber(phone)) {
				ToastUtil2.show(context, "请输入11位手机号码");
			} else if (registCode.equals("") || registCode.trim().length() == 0) {
				ToastUtil2.show(context, "请输入验证码");
			} else {
				// No game or channel group is sent here, only the phone and the action together
				// with the entered code.
				String userPhoneRegist = ParamEncoder.getRegisterAndLoginParams(null, new String[] { phone }, new String[] { "register",
						registCode }, false);
				sendRequestWithLoading(loginModel.userVerifyPin(userPhoneRegist),
						context.getString(ResourceUtil.getStringId(context, "independence_ns_get_phone_code")));
			}
		}
	}
	
	public void userPhoneFinishRegist(final Context context, String phone, String password, String response) {
		if (checkGameConfig(context)) {
			String token = null;
			if (!Utils.isPhoneNumber(phone)) {
				ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_phone_miss")));
			} else {
				// Besides the 6 to 15 character length range, the password must also pass
				// Utils.isLetterOrDigit, which the phone set-password presenter does not check.
				if (password == null || password.equals("") || (password.length() < 6 || password.length() > 15)
						|| !Utils.isLetterOrDigit(password)) {
					ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_regist_pwd_error")));
				} else {
					if (TextUtils.isEmpty(response)) {
						ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_phone_miss_token")));
					} else {
						// The token is read from the response JSON; a missing field or malformed
						// text toasts and returns without sending.
						try {
							JSONObject object = new JSONObject(response);
							token = object.getString("token");
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_phone_miss_token")));
							return;
						}
						String userPhoneSetPwd = ParamEncoder.getPhoneRegistParams(new String[] { phone, password }, new String[] {
								SdkConfig.gameId, SdkConfig.channelId, SdkConfig.imei, "android", SdkConfig.version }, token, false);
						sendRequestWithLoading(loginModel.userPhoneRegister(userPhoneSetPwd),
								context.getString(ResourceUtil.getStringId(context, "independence_ns_init_regist_ing")));
					}
				}
			}
		}
	}
	
	public void userLogin(final Context context, String userName, String password) {
		if (checkGameConfig(context)) {
			// An empty name or password stops the login before anything is encoded.
			if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
				ToastUtil2.show(context,
						context.getString(ResourceUtil.getStringId(context, "independence_ns_account_pwd_login_null")));
				return;
			}
			String userLogin = ParamEncoder.getRegisterAndLoginParams(null, new String[] { userName, password }, new String[] {
					SdkConfig.gameId, SdkConfig.channelId, SdkConfig.imei, "android", SdkConfig.version }, true);
			sendRequestWithLoading(loginModel.userLogin(userLogin), context.getString(ResourceUtil.getStringId(context, "independence_ns_login_ing")));
		}
	}
	
	@Override
	protected void onRequestResult(String path, int code, String response, String extras) {
		// Responses are matched by exact path string; an unknown path is ignored, and a null view
		// skips delivery.
		if (path.equals("user/get_pin2")) {
			if (getView() != null)
				getView().receiveUserGetRegistCode(code, response);
		} else if (path.equals("user/verify_pin")) {
			if (getView() != null)
				getView().receiveUserPhoneRegist(code, response);
		} else if (path.equals("user/phone_register")) {
			if (getView() != null)
				getView().receiveUserPhoneSetPwd(code, response);
		} else if (path.equals("user/login")) {
			if (getView() != null)
				getView().receiveUserLogin(code, response);
		}
	}
}
