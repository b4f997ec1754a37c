/*
 * Runs the two server calls behind account-name registration: fetching a suggested account name
 * and submitting an account/password pair. Each request goes out through sendRequestWithLoading
 * with a localized loading message. The reply comes back in onRequestResult, which matches the API
 * name and hands the result code and body to the attached view. Config or input failures stop
 * before any request is sent, and the input failures are shown as toasts.
 */
package galletec.syvonix.register;

import android.content.Context;

import app.syvonix.util.ParamEncoder;
import com.client.util.MD5;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;
import galletec.syvonix.base.BasePresenter;
import galletec.syvonix.login.UserApi;
import galletec.syvonix.login.UserApiImpl;

public class AccountRegistPresenter extends BasePresenter<AccountRegistView> {

	private UserApi loginApi = new UserApiImpl();

	/**
	 * 获取随机名称
	 * 
	 * @param context
	 *            An interface to global information about an application
	 *            environment
	 */
	public void userGetRandomRegistAccount(Context context) {
		if (!checkGameConfig(context))
			return;
		// Five config values, each URL-encoded, joined by commas in fixed order: game id, channel
		// id, IMEI, platform, version.
		String params = Utils.toURLEncoded(SdkConfig.gameId) + "," + Utils.toURLEncoded(SdkConfig.channelId) + "," + Utils.toURLEncoded(SdkConfig.imei) + "," + Utils.toURLEncoded(SdkConfig.platform)
				+ "," + Utils.toURLEncoded(SdkConfig.version);
		// The signature is the MD5 of the joined string with the constant key appended, added as a
		// sixth comma field.
		String signedParams = params + "," + MD5.getMD5(params + "YOUR_SDK_SECRET_KEY");
		sendRequestWithLoading(loginApi.userGetRandomRegistAccount(signedParams), context.getString(ResourceUtil.getStringId(context, "independence_ns_get_regist_account")));
	}

	/**
	 * 自己注册
	 * 
	 * @param context
	 *            An interface to global information about an application
	 *            environment
	 * @param account
	 *            用户名
	 * @param password
	 *            用户密码
	 */
	public void userRegist(Context context, String account, String password) {
		if (!checkGameConfig(context))
			return;
		// Both lengths must be 6 to 15 inclusive, e.g. a 5-character password is rejected. The
		// password is checked first, so when both are bad only the password message appears.
		if (password.length() < 6 || password.length() > 15) {
			ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_regist_pwd_error")));
			return;
		}
		if (account.length() < 6 || account.length() > 15) {
			ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_regist_account_error")));
			return;
		}
		// Re-reads the IMEI from the device before building params, whereas the random-name
		// request uses whatever SdkConfig.imei already holds.
		SdkConfig.imei = Utils.getImei(context);
		// Platform is sent as the literal "android" here rather than SdkConfig.platform.
		String params = ParamEncoder.getRegisterAndLoginParams(null, new String[] { account, password }, new String[] { SdkConfig.gameId, SdkConfig.channelId, SdkConfig.imei, "android", SdkConfig.version }, true);
		sendRequestWithLoading(loginApi.userRegist(params), context.getString(ResourceUtil.getStringId(context, "independence_ns_init_regist_ing")));
	}

	@Override
	protected void onRequestResult(String apiName, int resultCode, String response, String extraData) {
		// Replies are routed by API name; any other name is ignored, and the view may be null once
		// detached.
		if (apiName.equals("user/register")) {
			if (getView() != null) {
				getView().receiveUserRegist(resultCode, response);
			}
		} else if (apiName.equals("userExt/new_uname")) {
			if (getView() != null) {
				getView().receiveUserGetRandomRegistAccount(resultCode, response);
			}
		}
	}
}
