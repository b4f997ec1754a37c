/*
 * Starts password recovery. It checks the account and the phone-or-email field, picks a send type
 * from the contact value, and encodes ids, credentials and type with ParamEncoder. It then calls
 * UserApi.userFindPwd; only the user/pwd_getback2 response reaches FindPwdView2.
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
public class UserFindPwdPresenter extends BasePresenter<FindPwdView2> {

    private UserApi loginApi;

    public UserFindPwdPresenter() {
        loginApi = new UserApiImpl();
    }

    /**
     * 找回密码， 根据手机号或者 邮箱
     *
     * @param context
     */
    public void userFindPwd(final Context context, String account, String phoneOrEmail) {

        if (!checkGameConfig(context)) {
            return;
        }

        if (TextUtils.isEmpty(account)) {
            ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_band_need_account")));
            return;
        }

        if (TextUtils.isEmpty(phoneOrEmail)) {
            ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_input_mailorphone")));
            return;
        }

        String sendType = "";
        if (phoneOrEmail.contains("@")) {
            sendType = "mail";  //邮箱
        } else {
            sendType = "phone"; //手机号码
        }
        String[] plainParams = new String[] {SdkConfig.gameId, SdkConfig.channelId};
        String[] secretParams = new String[] {account, phoneOrEmail};
        String[] extraParams = new String[] {sendType};
        // Game and channel ids are plain, account and contact are secret, and the send type goes
        // in the extra slot, with the flag false.
        String params = ParamEncoder.getRegisterAndLoginParams(plainParams, secretParams, extraParams, false);
        sendRequestWithLoading(loginApi.userFindPwd(params), context.getString(ResourceUtil.getStringId(context, "independence_ns_find_pwd_ing")));
    }

    @Override
    protected void onRequestResult(String path, int code, String msg, String object) {
        if (path.equals("user/pwd_getback2") && getView() != null)  {
            getView().receiveUserFindPwd(code, msg);
        }
    }
}
