/*
 * Runs the two-step phone binding. userBandPhoneGetCode checks account, password and phone and
 * asks the server to send a verification code. userBandPhone then sends account, phone and the
 * received code to complete the bind. Both encode their arguments with ParamEncoder and send them
 * through one UserApi instance with a loading message. onRequestResult routes user/phone_bind2 to
 * the code callback and user/phone_bind_verify to the bind callback of BandPhoneView.
 */
package app.syvonix.usercenter;

import android.content.Context;
import android.text.TextUtils;

import app.syvonix.util.ParamEncoder;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.ToastUtil2;
import galletec.syvonix.base.BasePresenter;
import galletec.syvonix.login.UserApi;
import galletec.syvonix.login.UserApiImpl;

/**
 * userCenter -- presenter
 */
public class UserBandPhonePresenter extends BasePresenter<BandPhoneView> {

    /**
     * Shared by both requests; created once in the constructor.
     */
    private UserApi loginApi;

    public UserBandPhonePresenter() {
        loginApi = new UserApiImpl();
    }

    /**
     * 绑定 手机号，获取验证码 ，
     *
     * @param context
     */
    public void userBandPhoneGetCode(final Context context, String account, String pwd, String phone) {

        if (!checkGameConfig(context)) {
            return;
        }

        // The checks run in order and stop at the first failure, so the user sees one toast at a
        // time. For example, an empty account is reported and a too-short password is not yet
        // reported.
        if (TextUtils.isEmpty(account)) {
            ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_band_need_account")));
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_band_need_pwd")));
            return;
        }

        // Password length must be 6 to 15 inclusive: "abc12" (5 characters) is rejected and
        // "abc123" (6 characters) passes.
        if (pwd.length() < 6 || pwd.length() > 15) {
            ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_regist_pwd_error")));
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_band_need_phone")));
            return;
        }

        // The phone must be exactly 11 characters; only the length is checked, not whether they
        // are digits.
        if (phone.length() != 11) {
            ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_input_right_pwd_tip")));
            return;
        }

        // Game and channel ids go as plain values, while account, password and phone go in the
        // secret slot, with the flag true.
        String[] plainParams = new String[] {SdkConfig.gameId, SdkConfig.channelId};
        String[] secretParams = new String[] {account, pwd, phone};
        String params = ParamEncoder.getRegisterAndLoginParams(plainParams, secretParams, null, true);
        sendRequestWithLoading(loginApi.userBandPhoneGetCode(params), context.getString(ResourceUtil.getStringId(context, "independence_ns_get_phone_code")));
    }

    /**
     * 绑定 手机号 ，
     *
     * @param context
     */
    public void userBandPhone(final Context context, String account, String pwd, String phone, String code) {
        // Unlike the code request, this step does not check password length. The password is also
        // not sent: only account, phone and code go in the secret slot.
        if (!checkGameConfig(context)) {
            return;
        }

        if (TextUtils.isEmpty(account)) {
            ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_band_need_account")));
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_band_need_pwd")));
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_band_need_phone")));
            return;
        }

        if (phone.length() != 11) {
            ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_input_right_pwd_tip")));
            return;
        }

        // The code is only checked for being empty; its length and format are not checked here.
        if (TextUtils.isEmpty(code)) {
            ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_band_need_code")));
            return;
        }

        String[] secretParams = new String[] {account, phone, code};
        String params = ParamEncoder.getRegisterAndLoginParams(null, secretParams, null, true);
        sendRequestWithLoading(loginApi.userBandPhone(params), context.getString(ResourceUtil.getStringId(context, "independence_ns_band_phone")));
    }

    @Override
    protected void onRequestResult(String path, int code, String msg, String object) {
        // Each branch also checks getView(), so a result that arrives with no view attached is
        // dropped; other paths are ignored.
        if (path.equals("user/phone_bind2") && getView() != null)  {
            getView().receiveUserBandPhoneGetCode(code, msg);
        } else if (path.equals("user/phone_bind_verify") && getView() != null) {
            getView().receiveUserBandPhone(code, msg);
        }
    }
}
