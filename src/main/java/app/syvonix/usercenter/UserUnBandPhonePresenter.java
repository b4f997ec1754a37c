/*
 * Runs the two-step phone unbinding: userUnBandPhoneGetCode requests a verification code, and
 * userUnBandPhone sends the phone with that code to finish. Both encode values with
 * ParamEncoder.getDecodeParams and send them through UserApi. onRequestResult maps
 * userExt/unPhone2 and userExt/unPhoneVerify to the two UnBandPhoneView callbacks.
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
public class UserUnBandPhonePresenter extends BasePresenter<UnBandPhoneView> {

    private UserApi loginApi;

    public UserUnBandPhonePresenter() {
        loginApi = new UserApiImpl();
    }

    /**
     * 解绑定 手机号，获取验证码 ，
     *
     * @param context
     */
    public void userUnBandPhoneGetCode(final Context context, String phone) {

        if (!checkGameConfig(context)) {
            return;
        }

        // An empty phone stops the request without a toast. The phone itself is not among the
        // values sent, which are game id, channel id and token.
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        String params = ParamEncoder.getDecodeParams(new String[] {SdkConfig.gameId, SdkConfig.channelId, SdkConfig.token});
        sendRequestWithLoading(loginApi.userGetUnBandPhoneCode(params), context.getString(ResourceUtil.getStringId(context, "independence_ns_get_phone_code")));
    }

    /**
     * 解绑定 手机号 ，
     *
     * @param context
     */
    public void userUnBandPhone(final Context context, String phone, String code) {
        if (!checkGameConfig(context)) {
            return;
        }

        // Only the code is checked here; the phone is encoded as given, together with the code.
        if (TextUtils.isEmpty(code)) {
            ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_band_need_code")));
            return;
        }

        String params = ParamEncoder.getDecodeParams(new String[] {phone, code});
        sendRequestWithLoading(loginApi.userUnBandPhone(params), context.getString(ResourceUtil.getStringId(context, "independence_ns_band_unphone")));
    }

    @Override
    protected void onRequestResult(String path, int code, String msg, String object) {
        // Each branch also checks getView(), so results with no view attached are dropped; other
        // paths are ignored.
        if (path.equals("userExt/unPhone2") && getView() != null)  {
            getView().receiveUserUnBandPhoneGetCode(code, msg);
        } else if (path.equals("userExt/unPhoneVerify") && getView() != null) {
            getView().receiveUserUnBandPhone(code, msg);
        }
    }
}
