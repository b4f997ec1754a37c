/*
 * Sends a request to unbind an email through UserApi.userUnBandEmail and passes the userExt/unMail
 * response to UnBandEmailView.
 */
package app.syvonix.usercenter;

import android.content.Context;
import android.text.TextUtils;

import app.syvonix.util.ParamEncoder;
import app.syvonix.util.ResourceUtil;
import galletec.syvonix.base.BasePresenter;
import galletec.syvonix.login.UserApi;
import galletec.syvonix.login.UserApiImpl;

/**
 * userCenter -- presenter
 */
public class UserUnBandEmailPresenter extends BasePresenter<UnBandEmailView> {

    private UserApi loginApi;

    public UserUnBandEmailPresenter() {
        loginApi = new UserApiImpl();
    }

    /**
     * 解绑定 邮箱 ，
     *
     * @param context
     */
    public void userUnBandEmail (final Context context, String email) {

        if (!checkGameConfig(context)) {
            return;
        }

        // An empty email ends the call without a toast, so the user sees no message.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(email)) {
            return;
        }


        // The email is the only encoded value, built with getDecodeParams.
        String params = ParamEncoder.getDecodeParams(new String[] {email});
        sendRequestWithLoading(loginApi.userUnBandEmail(params), context.getString(ResourceUtil.getStringId(context, "independence_ns_sending_email_tip")));
    }

    @Override
    protected void onRequestResult(String path, int code, String msg, String object) {
        if (path.equals("userExt/unMail") && getView() != null)  {
            getView().receiveUserUnBandEmail(code, msg);
        }
    }
}
