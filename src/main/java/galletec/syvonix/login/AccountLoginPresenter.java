/*
 * Checks the game configuration and that both username and password are non-empty, then builds one
 * login parameter string and sends a "user/login" request with a loading message. The string
 * carries the credentials plus game id, channel id, device IMEI, the literal platform "android"
 * and the SDK version. Replies come back through onRequestResult, which forwards only the
 * "user/login" result to the attached view, and only if one is attached.
 */
package galletec.syvonix.login;

import android.content.Context;
import android.text.TextUtils;

import galletec.syvonix.base.BasePresenter;
import galletec.syvonix.http.HttpRequest;
import app.syvonix.util.ParamEncoder;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;

public class AccountLoginPresenter extends BasePresenter<UserLoginContract> {
    private UserApi api;

    public AccountLoginPresenter() {
        api = new UserApiImpl();
    }

    public void userLogin(Context context, String username, String password) {
        if (!checkGameConfig(context)) {
            return;
        }
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            // Refreshes the shared SdkConfig.imei before encoding, so the IMEI slot of the
            // parameters reflects the current device.
            SdkConfig.imei = Utils.getImei(context);
            String pwd = ParamEncoder.getRegisterAndLoginParams(null, new String[]{username, password}, new String[]{SdkConfig.gameId, SdkConfig.channelId, SdkConfig.imei, "android", SdkConfig.version}, true);
            HttpRequest request = api.userLogin(pwd);
            sendRequestWithLoading(request, context.getString(ResourceUtil.getStringId(context, "independence_ns_login_ing")));
        } else {
            ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_account_pwd_login_null")));
        }
    }

    @Override
    protected void onRequestResult(String apiPath, int resCode, String result, String hookId) {
        if (apiPath.equals("user/login")) {//登录请求返回
            if (getView() != null) {
                getView().receiveUserLogin(resCode, result);
            }
        }
    }
}
