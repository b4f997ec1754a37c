/*
 * Presenter behind LoginFragment. It checks the game configuration and refuses empty credentials
 * with a toast. Otherwise it encodes username, password, game id, channel id, device IMEI, the
 * platform "android" and the SDK version into one parameter string for a "user/login" request sent
 * with a loading message. The response returns through onRequestResult and is handed to the view's
 * receiveUserLogin.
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

public class LoginPresenter extends BasePresenter<LoginViewContract> {
    private UserApiImpl api;

    public LoginPresenter() {
        api = new UserApiImpl();
    }

    //用户发起登录请求
    public void userLogin(Context context, String uname, String password) {
        if (!checkGameConfig(context)) {
            return;
        }

        // TextUtils.isEmpty treats null and "" alike, so either missing value shows the toast and
        // no request is sent.
        if (!TextUtils.isEmpty(uname) && !TextUtils.isEmpty(password)) {
            SdkConfig.imei = Utils.getImei(context);
            String paramsLogin = ParamEncoder.getRegisterAndLoginParams(null, new String[]{uname, password}, new String[]{SdkConfig.gameId, SdkConfig.channelId, SdkConfig.imei, "android", SdkConfig.version}, true);//生成登录请求参数
            HttpRequest request = api.userLogin(paramsLogin);//生成登录请求请求对象
            sendRequestWithLoading(request, context.getString(ResourceUtil.getStringId(context, "independence_ns_login_ing")));//发送登录请求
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
