/*
 * Validates a phone number, a password and a JSON response holding a token, then sends a phone
 * registration request through UserApi and routes its result back to a PhoneSetPwdView. Each
 * failed check shows a localized toast and sends nothing, and results for any path other than
 * user/phone_register are dropped.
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

public class PhoneSetPwdPresenter extends BasePresenter<PhoneSetPwdView> {
	private UserApi loginModel = new UserApiImpl();
	public void userPhoneSetPwd(final Context context, String phone, String response, String password) {
		if (checkGameConfig(context)) {
			String token = null;
			if (TextUtils.isEmpty(phone)) {
				ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_phone_miss")));
			} else {
				// Accepts passwords of 6 to 15 characters inclusive: "abc12" (5 characters) and
				// any 16-character value are rejected, while "abc123" passes.
				if (password == null || password.equals("") || (password.length() < 6 || password.length() > 15)) {
					ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_regist_pwd_error")));
				} else {
					if (TextUtils.isEmpty(response)) {
						ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_phone_miss_token")));
					} else {
						// A response that is not JSON or has no token field lands in the catch,
						// which toasts and returns before any request is built.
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
	
	@Override
	protected void onRequestResult(String path, int code, String response, String extras) {
		// The view may already be detached when the result arrives, so it is checked for null
		// before delivery.
		if (path.equals("user/phone_register")) {
			if (getView() != null)
				getView().receiveUserPhoneSetPwd(code, response);
		}
	}
}
