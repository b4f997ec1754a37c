/*
 * Requests user info using SdkConfig.token and passes the userExt/info response code and message
 * to UserInfoView.
 */
package app.syvonix.usercenter;

import android.content.Context;
import android.text.TextUtils;

import app.syvonix.util.ParamEncoder;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import galletec.syvonix.base.BasePresenter;
import galletec.syvonix.login.UserApi;
import galletec.syvonix.login.UserApiImpl;

/**
 * userCenter -- presenter
 */
public class UserInfoPresenter extends BasePresenter<UserInfoView> {

    private UserApi loginApi;

    public UserInfoPresenter() {
        loginApi = new UserApiImpl();
    }

    /**
     * 用户信息数据更新
     *
     * @param context
     */
    public void requestUserInfo(final Context context, String userId) {

        if (!checkGameConfig(context)) {
            return;
        }

        // userId only decides whether the request is made; the request itself carries
        // SdkConfig.token, not userId, and an empty userId returns without a toast.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        // Uses getDecodeParams rather than getRegisterAndLoginParams, with the token as its only
        // value.
        String params = ParamEncoder.getDecodeParams(new String[] {SdkConfig.token});
        sendRequestWithLoading(loginApi.userGetUserInfo(params), context.getString(ResourceUtil.getStringId(context, "independence_ns_loading")));
    }

    @Override
    protected void onRequestResult(String path, int code, String msg, String object) {
        if (path.equals("userExt/info") && getView() != null)  {
            getView().receiveGetUserInfo(code, msg);
        }
    }
}
