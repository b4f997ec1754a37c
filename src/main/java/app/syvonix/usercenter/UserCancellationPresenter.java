/*
 * Sends the final account cancellation request and passes the user/close response to
 * CancellationConfirmView. It joins game, channel, device and credential values, appends an MD5
 * signature and calls UserApi.userCancellation. It reads SdkConfig.imei, which
 * UserCancellationAccountPresenter sets during the preceding check.
 */
package app.syvonix.usercenter;

import android.content.Context;

import app.syvonix.util.LogUtil;
import com.client.util.MD5;
import app.syvonix.util.ParamEncoder;
import app.syvonix.util.SdkConfig;
import galletec.syvonix.base.BasePresenter;
import galletec.syvonix.login.UserApi;
import galletec.syvonix.login.UserApiImpl;

/**
 * 注销账户 presenter
 * <p>
 */

public class UserCancellationPresenter extends BasePresenter<CancellationConfirmView> {

    private UserApi loginApi;

    public UserCancellationPresenter() {
        loginApi = new UserApiImpl();
    }

    /**
     * 注销账户 确定
     *
     * @param context
     */
    public void userCancellationConfirm(Context context, String account, String password) {

        String sys_ver = SdkConfig.version;
        LogUtil.i("---------package_code-" + SdkConfig.packageCode +
                "---------game_code-" + SdkConfig.gameId +
                "-channel_code-" + SdkConfig.channelId +
                "-ifa-" + SdkConfig.imei +
                "-sys_ver-" + sys_ver);

        // This value order fixes the encoded string that the signature below is computed over.
        String[] paramValues = new String[]{SdkConfig.gameId, SdkConfig.channelId, SdkConfig.imei, "android", sys_ver, account, password};
                String decodeParams = ParamEncoder.getURLEncoded(paramValues);
        // The result is the encoded values, then a comma, then the MD5 of the encoded values
        // followed by a fixed suffix. No input checks run in this method.
        decodeParams = decodeParams + "," + MD5.getMD5(decodeParams + "YOUR_MD5_SALT");
        sendRequestWithLoading(loginApi.userCancellation(decodeParams), "");

    }

    @Override
    protected void onRequestResult(String path, int code, String msg, String object) {
        if (path.equals("user/close") && getView() != null)  {
            getView().receiveUserCancellationConfirm(code, msg);
        }
    }
}
