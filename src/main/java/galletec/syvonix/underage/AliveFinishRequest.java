/*
 * Reports the end of the under-age heartbeat to the server. finishUnderAgeAlive builds a signed
 * token from the SDK config and Base64-encodes it. It adds uid, device id and game code as form
 * parameters and sends a GET through the presenter's sendRequest. The reply comes back in
 * onRequestResult, which only logs it, and only when the action is user_health/finish_alive.
 */
package galletec.syvonix.underage;

import java.util.HashMap;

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

public class AliveFinishRequest extends BasePresenter<BaseView> {


    private UserApi loginApi;
    public AliveFinishRequest(){

    }


    public void finishUnderAgeAlive() {
        // The API object is created on every call, so the method needs no setup from the
        // constructor.
        loginApi = new UserApiImpl();

        String packageCode = SdkConfig.packageCode;

        HashMap<String,String> requestParams = new HashMap<>();
        requestParams.clear();
        requestParams.put("package_code", packageCode);
        requestParams.put("uid", SdkConfig.uid);
        requestParams.put("ifa", SdkConfig.imei);

        // Signature: the string ParamEncoder builds from game id, device id, platform, version and
        // uid gets a fixed suffix and is MD5-hashed. The unsalted string, a comma and the hash are
        // then Base64-encoded and passed to userFinishAlive.
        String beforeMD5 = ParamEncoder.getURLEncoded(new String[]{SdkConfig.gameId,SdkConfig.imei,SdkConfig.platform,SdkConfig.version, SdkConfig.uid});
        String saltedParams = beforeMD5 + "SIGN_KEY_PLACEHOLDER";
        String sign = MD5.getMD5(saltedParams);

        String unionId = beforeMD5 + "," + sign;
        String encode = Utils.getBase64(unionId);
        HttpRequest request = loginApi.userFinishAlive(encode);

        request.setMethod("GET");
        request.addRequestFormParam("uid", SdkConfig.uid);
        request.addRequestFormParam("ifa", SdkConfig.imei);
        request.addRequestFormParam("game_code", SdkConfig.gameId);

        sendRequest(request);

    }

    @Override
    protected void onRequestResult(String act, int resultCode, String data, String dataMessage) {
        super.onRequestResult(act, resultCode, data, dataMessage);
            // Nothing is returned to callers, so a failed finish report can only be seen in the
            // log.
            if (act.equals("user_health/finish_alive")){
                LogUtil.i("SDK"+"-_USER_FINISH_ALIVE=="+"code=="+resultCode+"==="+"response=="+
                        data+"==="+"message=="+dataMessage);

            }

    }
}
