/*
 * Checks an account before cancellation by logging in with the entered account and password
 * through UserApi.userLogin. It checks that both fields are filled, refreshes SdkConfig.imei, and
 * encodes device and game values together with the credentials. Only the user/login response is
 * passed to CancellationAccountCheckView.
 */
package app.syvonix.usercenter;

import android.content.Context;
import android.text.TextUtils;

import app.syvonix.util.ParamEncoder;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;
import galletec.syvonix.base.BasePresenter;
import galletec.syvonix.login.UserApi;
import galletec.syvonix.login.UserApiImpl;

/**
 * 注销账户 presenter
 * <p>
 */

public class UserCancellationAccountPresenter extends BasePresenter<CancellationAccountCheckView> {

    private UserApi loginApi;

    public UserCancellationAccountPresenter() {
        loginApi = new UserApiImpl();
    }

    /**
     * 注销账户核验
     *
     * @param context
     */
    public void userCancellation(final Context context, String account, String password) {

        if (!checkGameConfig(context)) {
            return;
        }

        if (TextUtils.isEmpty(account)) {
            ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_cancellation_error_text_account_empty")));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_cancellation_error_text_password_empty")));
            return;
        }

        // Writes the device id into the shared SdkConfig, where the confirm step in
        // UserCancellationPresenter reads SdkConfig.imei. Running this check first therefore gives
        // that later request a current value.
        SdkConfig.imei = Utils.getImei(context);
        String[] plainParams = new String[]{SdkConfig.gameId, SdkConfig.channelId, SdkConfig.imei, "android", SdkConfig.version};
        String[] secretParams = new String[]{account, password};
        // The credentials fill the second (secret) slot and the device and game values fill the
        // third; the first slot is left null.
        String params = ParamEncoder.getRegisterAndLoginParams(null, secretParams, plainParams, true);
        sendRequestWithLoading(loginApi.userLogin(params), "");
    }

    @Override
    protected void onRequestResult(String path, int code, String msg, String object) {
        // Because the path is user/login, any login response routed to this presenter is reported
        // as the cancellation check result.
        if (path.equals("user/login") && getView() != null) {
            getView().receiveUserCancellationAccountCheck(code, msg);
        }
    }
}
