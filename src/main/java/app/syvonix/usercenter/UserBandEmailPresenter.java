/*
 * Checks the inputs for binding an email to an account, encodes them with ParamEncoder and sends
 * them through UserApi with a loading message. The response comes back through onRequestResult,
 * which passes only the user/mail_bind result to the attached BandEmailView.
 */
package app.syvonix.usercenter;

import android.content.Context;
import android.text.TextUtils;

import app.syvonix.util.ParamEncoder;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.ToastUtil2;
import galletec.syvonix.base.BasePresenter;
import galletec.syvonix.login.UserApi;
import galletec.syvonix.login.UserApiImpl;

/**
 * userCenter -- presenter
 */
public class UserBandEmailPresenter extends BasePresenter<BandEmailView> {

    private UserApi loginApi;

    public UserBandEmailPresenter() {
        loginApi = new UserApiImpl();
    }

    /**
     * 绑定 邮箱 ，
     *
     * @param context
     */
    public void userBandEmail (Context context, String account, String password, String email) {

        if (!checkGameConfig(context)) {
            return;
        }

        // Only password and email are checked here; account is passed on as given.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(email)) {

            ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_account_pwd_email_null")));
            return;
        }

        // This array goes in as the second argument, the slot the other presenters fill with their
        // secret values, and the flag is false.
        String[] plainParams = new String[] {account, password, email};
        String params = ParamEncoder.getRegisterAndLoginParams(null, plainParams, null, false);
        sendRequestWithLoading(loginApi.userBandEmail(params), context.getString(ResourceUtil.getStringId(context, "independence_ns_band_email_loading")));
    }

    @Override
    protected void onRequestResult(String path, int code, String msg, String object) {
        // Results for any other path are ignored, and nothing is delivered while getView() returns
        // null.
        if (path.equals("user/mail_bind") && getView() != null)  {
            getView().receiveUserBandEmail(code, msg);
        }
    }
}
