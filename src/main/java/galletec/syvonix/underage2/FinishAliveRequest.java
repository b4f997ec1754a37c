/*
 * Tells the server that the current user's online session has ended. finishUnderAgeAlive builds a
 * signed token from global SDK config values and sends a GET request with uid, device id and game
 * code. onRequestResult only logs the outcome for that request's path.
 */
package galletec.syvonix.underage2;

import java.util.HashMap;
import java.util.Map;

import app.syvonix.util.LogUtil;
import app.syvonix.util.ParamEncoder;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.Utils;
import com.client.util.MD5;
import galletec.syvonix.base.BasePresenter;
import galletec.syvonix.base.BaseView;
import galletec.syvonix.http.HttpRequest;
import galletec.syvonix.login.UserApi;
import galletec.syvonix.login.UserApiImpl;

/**
 * @desc 结束游戏在线时长通知
 */

public class FinishAliveRequest extends BasePresenter<BaseView> {
    private UserApi loginApi;

    public void finishUnderAgeAlive() {
        loginApi = new UserApiImpl();

        String packageCode = SdkConfig.packageCode;
        Map<String, String> data = new HashMap<>();
        data.put("package_code", packageCode);
        data.put("uid", SdkConfig.uid);
        data.put("ifa", SdkConfig.imei);

        //签名
        String beforeMD5 = ParamEncoder.getURLEncoded(new String[]{SdkConfig.gameId, SdkConfig.imei, SdkConfig.platform, SdkConfig.version, SdkConfig.uid});
        // The token is built in three steps. First, the URL-encoded game id, device id, platform,
        // version and uid. Then a comma and the MD5 of that text with a fixed salt appended.
        // Finally the whole string is Base64 encoded before it is passed to the API call.
        String saltedParams = beforeMD5 + "SIGN_SALT_PLACEHOLDER";
        String newSign = MD5.getMD5(saltedParams);
        String unionId = beforeMD5 + "," + newSign;
        String sign = Utils.getBase64(unionId);

        HttpRequest httpRequest = loginApi.userFinishAlive(sign);
        httpRequest.setMethod("GET");
        httpRequest.addRequestFormParam("uid", SdkConfig.uid);
        httpRequest.addRequestFormParam("ifa", SdkConfig.imei);
        httpRequest.addRequestFormParam("game_code", SdkConfig.gameId);
        sendRequest(httpRequest);
    }

    @Override
    protected void onRequestResult(String requestPath, int state, String result, String resultMsg) {
        super.onRequestResult(requestPath, state, result, resultMsg);
        // The base handler runs first for every response; only the finish-alive path is logged
        // here.
        if (requestPath.equals("user_health/finish_alive")) {
            LogUtil.i("SDK-_USER_FINISH_ALIVE" + "==code==" + state + "===response==" + result + "===message==" + resultMsg);

        }
    }
}
